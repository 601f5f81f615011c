package com.fentaza.iConnect.acl.util;

/**
 * Marks a class that processes SNA character strings (SCS).
 */
public interface SCS {
}
