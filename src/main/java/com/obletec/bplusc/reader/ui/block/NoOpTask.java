/*
 * Login callback bound to an AuthorIntroduce owner; its execute method performs no work.
 */
package com.obletec.bplusc.reader.ui.block;

class NoOpTask extends com.obletec.bplusc.login.LoginCallback
{
	final AuthorIntroduce owner;
	
	NoOpTask(AuthorIntroduce owner)
	{
		this.owner = owner;
	}

	@Override
	public void execute() {
	}

}
