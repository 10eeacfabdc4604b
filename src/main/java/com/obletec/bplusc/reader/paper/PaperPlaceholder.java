/*
 * Empty package-private class with no members or behaviour.
 */
package com.obletec.bplusc.reader.paper;

class PaperPlaceholder {

}
