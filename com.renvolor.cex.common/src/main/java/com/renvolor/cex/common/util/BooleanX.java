/*
 * Parses and displays a two-way boolean choice, such as yes/no or active/inactive, from text. Each
 * instance holds false and true display strings and false and true regular expressions, each
 * stored in an array where index 0 is false and index 1 is true. The factories fill both arrays
 * from localized message keys and may supply a starting input. Setting input runs validate, which
 * tries the false pattern first and then the true one. Setting a value instead rebuilds input from
 * the matching display string.
 */
package com.renvolor.cex.common.util;

import com.renvolor.cex.common.nl1.Messages;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BooleanX
{
	public final static String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Acme Corp.  Acme Confidential."; //$NON-NLS-1$
	public final static String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$
	public final static String EC_FMID = ""; //$NON-NLS-1$
	public final static String EC_PID = "5655-S56"; //$NON-NLS-1$

	private String template = Messages.getString("BooleanX_0"); //$NON-NLS-1$
	/**
	 * Index 0 holds the false text and index 1 the true text; it stays null until
	 * setRepresentations runs.
	 */
	private String[] representation;
	private Pattern[] pattern;

	private String input;
	private Boolean value;
	private boolean valid;

	public static BooleanX getYESNOInstance()
	{
		BooleanX result = new BooleanX();
		
		// False, true
		result.setRepresentations(Messages.getString("BooleanX_1"), Messages.getString("BooleanX_2")); //$NON-NLS-1$ //$NON-NLS-2$

		result.setPatterns(Messages.getString("BooleanX_3"), Messages.getString("BooleanX_4")); //$NON-NLS-1$ //$NON-NLS-2$
		
		return result;
	}

	public static BooleanX getYesNoInstance()
	{
		// Passing null skips setInput, so value stays null and valid stays false until input is
		// given.
		return getYesNoInstance(null);
	}

	public static BooleanX getYesNoInstance(String input)
	{
		BooleanX result = new BooleanX();
		
		// False, true
		result.setRepresentations(Messages.getString("BooleanX_5"), Messages.getString("BooleanX_6")); //$NON-NLS-1$ //$NON-NLS-2$

		result.setPatterns(Messages.getString("BooleanX_7"), Messages.getString("BooleanX_8")); //$NON-NLS-1$ //$NON-NLS-2$
		
		if (input != null)
		{
			result.setInput(input);
		}
		
		return result;
	}

	public static BooleanX getActiveInactiveInstance()
	{
		return getActiveInactiveInstance(null);
	}

	public static BooleanX getActiveInactiveInstance(String input)
	{
		BooleanX result = new BooleanX();
		
		// False, true
		result.setRepresentations(Messages.getString("BooleanX_11"), Messages.getString("BooleanX_12")); //$NON-NLS-1$ //$NON-NLS-2$

		result.setPatterns(Messages.getString("BooleanX_13"), Messages.getString("BooleanX_14")); //$NON-NLS-1$ //$NON-NLS-2$
		
		if (input != null)
		{
			result.setInput(input);
		}
		
		return result;
	}

	/**
	 * Private, so instances come only from the factories, which set both arrays before the
	 * instance is returned.
	 */
	private BooleanX()
	{	
	}
	
	public String getValuesStatement()
	{
		// Fills the localized template's two placeholders, inserting the true text first and then
		// the false text.
		return template.replace(Messages.getString("BooleanX_9"), representation[1]) //$NON-NLS-1$
				.replace(Messages.getString("BooleanX_10"), representation[0]); //$NON-NLS-1$
	}

	public void validate()
	{
		if (input == null)
		{
			value = null;
			valid = false;
		}
		else
		{
			// matches() needs the whole input to fit the pattern; since false is tried first,
			// input that matches both patterns gives FALSE.
			Matcher matcher = pattern[0].matcher(input);
			
			if (matcher.matches())
			{
				value = Boolean.FALSE;
				valid = true;
				return;
			}
			
			matcher = pattern[1].matcher(input);

			if (matcher.matches())
			{
				value = Boolean.TRUE;
				valid = true;
				return;
			}
			
			// Input that matches neither pattern clears value, so an earlier result does not
			// linger.
			value = null;
			valid = false;		
		}
	}

	public String getRepresentation(boolean b)
	{
		return representation[b ? 1 : 0];
	}

	public String getRepresentation()
	{
		String result = null;
		
		if (valid)
		{
			// valid is only set true alongside a non-null value, so this unboxing never meets
			// null.
			result = getRepresentation(value.booleanValue());
		}
		
		return result;
	}

	public void setRepresentations(String falseRep, String trueRep)
	{
		this.representation = new String[] {falseRep, trueRep};
	}
	
	public void setPatterns(String falseRegex, String trueRegex)
	{
		this.pattern = new Pattern[] { Pattern.compile(falseRegex), Pattern.compile(trueRegex) };
	}
	
	public String getInput()
	{
		return input;
	}

	public void setInput(String input)
	{
		this.input = input;
		// Revalidating on every set keeps value and valid in step with input; a null input gives a
		// null value and valid false.
		validate();
	}

	public Boolean getValue()
	{
		return value;
	}

	public void setValue(Boolean value)
	{
		this.value = value;
		this.valid = (this.value != null);
		// Input becomes the display text, so TRUE gives representation[1] and null gives a null
		// input.
		this.input = getRepresentation();
	}

	public boolean isValid()
	{
		return valid;
	}
}
