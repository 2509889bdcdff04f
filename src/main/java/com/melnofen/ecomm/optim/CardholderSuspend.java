/*
 * Cardholder command whose request, built by the base constructor, calls
 * optim::CardholderCardSuspend.
 */
package com.melnofen.ecomm.optim;

import blackboard.data.user.User;

import com.melnofen.webcas.util.LogWriter;

public class CardholderSuspend extends CardholderCommand
{
	private static final String SUSPEND_PERL_CLASS = "optim::CardholderCardSuspend";

	public CardholderSuspend(User user) throws Exception
	{
		super(user);

		LogWriter.logDebug("CardholderSuspend:request=" + getRequestString());
	}

	/**
	 * Called from the base constructor, so it relies only on a compile-time constant.
	 */
	public String getPerlClass()
	{
		return SUSPEND_PERL_CLASS;
	}
}
