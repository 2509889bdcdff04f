/*
 * Serializable bean holding a report start date and a number of months, both kept as strings.
 */
package blackboard.ecomm.config;

import java.io.Serializable;

public class OLCOReportConfigurationBean implements Serializable
{
	/**
	 * Both start empty, and ReportSettings.setStartDay and setNumMonths read an empty value as 1.
	 */
	public OLCOReportConfigurationBean()
	{
		startDate   = "";
		numOfMonths = "";
	}
	
	public void setStartDate(String startDate)
	{
		this.startDate = startDate;		
	}
	
	public String getStartDate()
	{
		return startDate;
	}
	
    public void setNumOfMonths(String numOfMonths)
	{
		this.numOfMonths = numOfMonths;		
	}
	
	public String getNumOfMonths()
	{
		return numOfMonths;
	}
	
	private String startDate;
	private String numOfMonths;
}
