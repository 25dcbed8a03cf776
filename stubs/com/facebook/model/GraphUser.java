package com.facebook.model;

/** Stand-in for the Facebook SDK 3.x: a user of the Graph. */
public interface GraphUser extends GraphObject {
}
