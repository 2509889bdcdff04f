/*
 * Describes a chalk provider: uid, name, application Id, host list and the title view it uses.
 * Validation checks the name and uid, and a deep check also requires a view and validates it into
 * the same report.
 */
package blackboard.apis.chalk;

import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.List;

public class ChalkProvider extends ChalkObject
	{
	public static final DataType DATA_TYPE=new DataType(ChalkProvider.class);
	private Id _id;
	private String _uid;
	private String _name;
	private Id _applicationId;
	private List _hostList;
	private ChalkTitleView _view;
	
	public ChalkProvider()
		{
		}

	public Id getId()
		{
		return _id;
		}
		
	public void setId(Id id)
		{
		_id=id;
		}
	
	public String getUID()
		{return _uid;}
	
	public Id getApplicationId()
		{return _applicationId;}
	
	public void setApplicationId(Id applicationId)
		{_applicationId=applicationId;}
	
	public void setUID(String uid)
		{_uid=uid;}
		
	public String getName()
		{return _name;}
	
	public void setName(String name)
		{_name=name;}
		
	public List getHosts()
		{return _hostList;}
	
	public void setHosts(List hostList)
		{_hostList=hostList;}
	
	public ChalkTitleView getView()
		{return _view;}
	
	public void setView(ChalkTitleView view)
		{_view=view;}
	
	//validation methods
	
	public void validate(ValidationReport report, boolean deep)
		{
		report.assertTrue(isDefined(_name),"Provider name not defined.","Chalk providers must have a name.");
		// `assertTrue` returns whether the check held; the length and character checks run only on
		// a non-null uid, so a 33-character uid adds "too long".
		boolean ok=report.assertTrue(isDefined(_uid),"Provider UID is not defined.","Chalk providers must have a well-defined unique identifier");
		if(ok)
			{
			report.assertTrue(_uid.length()<=32,"Provider UID is too long.","The provider uid can be at most 32 characters long.");
			report.assertTrue(isValidName(_uid),"Invalid provider UID","The unique identifier for a chalk provider must consist of alpha-numeric, underscore, dash, and period characters.");
			}
		// A deep check reports a missing view and otherwise passes the same report down, so the
		// view's problems appear beside the provider's.
		if(deep)
			{
			report.assertTrue(_view!=null,"View is not defined.","Each provider must have a well-defined view");
			if(_view!=null)
				{_view.validate(report, deep);}
			}
		}		
	
	}
