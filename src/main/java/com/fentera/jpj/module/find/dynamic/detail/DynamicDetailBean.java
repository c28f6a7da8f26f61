/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.fentera.jpj.module.find.dynamic.detail;

public class DynamicDetailBean {
}
