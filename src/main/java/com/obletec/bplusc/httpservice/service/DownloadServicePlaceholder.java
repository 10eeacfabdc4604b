/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.obletec.bplusc.httpservice.service;

class DownloadServicePlaceholder {
}
