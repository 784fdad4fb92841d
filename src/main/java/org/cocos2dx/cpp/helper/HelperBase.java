/*
 * Declares an empty abstract base class with no members.
 */
package org.cocos2dx.cpp.helper;

public abstract class HelperBase {}
