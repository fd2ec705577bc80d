package com.garviDor.suzhou001.nsb.adapter;

/**
 * Only named by an unused field in HomeActivity2; the page pop-up list uses PagePopAdapter.
 */
public class PopWindowAdapter {
}
