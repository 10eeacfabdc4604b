/*
 * Holds a block's paragraphs as a string array; the getter returns the stored array itself, and
 * toString adds the inherited order number and body tag.
 */
package com.obletec.bplusc.reader.paper;

import java.util.Arrays;

public class TextBlock  extends PaperBlock {
	private String[] paraphs;
	
	public void setParaphs(String[] paraphs) {
		this.paraphs = paraphs;
	}
	
	public String[] getParaphs() {
		return paraphs;
	}

	@Override
	public String toString() {
		return "TextBlock [paraphs=" + Arrays.toString(paraphs) + ", orderNum="
				+ orderNum + ", bodyTag=" + bodyTag + "]";
	}
}
