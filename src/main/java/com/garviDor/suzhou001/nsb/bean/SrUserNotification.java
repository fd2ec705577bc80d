package com.garviDor.suzhou001.nsb.bean;

/** Declared by PersonalInfoActivity's unused list; no member is used. */
public class SrUserNotification {
}
