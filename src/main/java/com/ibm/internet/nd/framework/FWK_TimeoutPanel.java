package com.ibm.internet.nd.framework;

/**
 * Timeout chooser: a timeout below 1 second (stored as 0) means unlimited.
 */
public class FWK_TimeoutPanel
	extends FWK_UnlimitedPanel
{
	public FWK_TimeoutPanel()
	{
		super();
	}

	protected boolean isUnlimited(int value)
	{
		return (value < 1);
	}
}
