/*
 * Holds the default test page URL used when no portal host setting is given.
 */
package com.renvilia.reader.wifi.portal;

class PortalConstants {

	public static final String URL_LINK_TEST = "http://www.baidu.com";

}
