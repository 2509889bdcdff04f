/*
 * Base for chalk objects that validate themselves: subclasses add their checks to a
 * `ValidationReport`, and `validate(deep)` collects them into a fresh report and asserts it.
 */
package blackboard.apis.chalk;

import blackboard.data.ValidationException;

public abstract class ChalkObject
	{
		
	protected boolean isDefined(String text)
		{return text!=null;}
		
	/**
	 * Null fails, while an empty string passes because the loop never runs. Allowed characters are
	 * Java identifier parts plus '.' and '-', so "my-plugin.v2" passes and "a b" fails.
	 */
	protected boolean isValidName(String name)
		{
		boolean ok=name!=null;
		for(int i=0;ok && i<name.length();i+=1)
			{
			char c=name.charAt(i);
			ok=Character.isJavaIdentifierPart(c);
			ok=ok||(c=='.')||(c=='-');
			}
		return ok;
		}
		
	public void validate(boolean deep) throws ValidationException
		{
		ValidationReport report=new ValidationReport();
		validate(report,deep);
		// Declared to throw `ValidationException`, raised through the report once all checks have
		// been added.
		report.assertIsValid();
		}
		
	public abstract void validate(ValidationReport report, boolean deep);
		
	}
