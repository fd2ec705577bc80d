package com.garviDor.suzhou001.nsb.bean;

/** Declared by HomeActivity2's unused popup list; no member is used. */
public class PopItem {
}
