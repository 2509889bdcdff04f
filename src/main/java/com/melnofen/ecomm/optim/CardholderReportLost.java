/*
 * Cardholder command whose request, built by the base constructor, calls
 * optim::CardholderCardReportLost.
 */
package com.melnofen.ecomm.optim;

import blackboard.data.user.User;

import com.melnofen.webcas.util.LogWriter;

public class CardholderReportLost extends CardholderCommand
{
	private static final String REPORT_LOST_PERL_CLASS = "optim::CardholderCardReportLost";

	public CardholderReportLost(User user) throws Exception
	{
		super(user);

		LogWriter.logDebug("CardholderReportLost:request=" + getRequestString());
	}

	/**
	 * The base constructor calls this before subclass setup, so it returns a compile-time
	 * constant.
	 */
	public String getPerlClass()
	{
		return REPORT_LOST_PERL_CLASS;
	}
}
