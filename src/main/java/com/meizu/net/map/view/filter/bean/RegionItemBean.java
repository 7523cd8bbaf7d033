/*
 * FilterBaseBean subtype with no fields or behaviour of its own.
 */
package com.meizu.net.map.view.filter.bean;

public class RegionItemBean extends FilterBaseBean {
}
