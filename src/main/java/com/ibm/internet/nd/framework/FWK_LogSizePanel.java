package com.ibm.internet.nd.framework;

/**
 * Log size chooser: a size below 1 (stored as -1) means unlimited.
 */
public class FWK_LogSizePanel
	extends FWK_UnlimitedPanel
{
	public FWK_LogSizePanel()
	{
		super();
	}

	protected boolean isUnlimited(int value)
	{
		return (value < 1);
	}
}
