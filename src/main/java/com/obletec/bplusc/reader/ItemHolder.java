/*
 * Plain holder of five strings and one boolean flag, with no behaviour.
 */
package com.obletec.bplusc.reader;

public class ItemHolder{
	String text1;
	String text2;
	String text3;
	String text4;
	String text5;
	boolean flag;	
}
