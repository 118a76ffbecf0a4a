/*
 * Carries an Error code with optional diagnostic text (class, method, exception name, stack trace)
 * and the exception itself. Constructors and setError overloads fill different subsets of these
 * fields, and getError never returns null because a missing code is replaced with NO_ERROR.
 */
package com.zalravia.auth;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorStatus
{
	private Error error;
	private String className;
	private String methodName;
	private String exceptionName;
	private String stackTrace;
	private Exception e;
	
	public ErrorStatus()
	{
		// As default, it is No Error
		this.error = Error.NO_ERROR;
		className = null;
		methodName = null;
		exceptionName = null;
		stackTrace = null;
		e = null;
		
		if ( this.error == null )
		{
			this.error = Error.NO_ERROR;
		}
	}
	
	public ErrorStatus( Error error )
	{
		this.error = error;
		this.className = null;
		this.methodName = null;
		this.exceptionName = null;
		this.stackTrace = null;
		this.e = null;
	}
	
	public ErrorStatus( Error error, String stackTrace )
	{
		this.error = error;
		this.className = null;
		this.methodName = null;
		this.exceptionName = null;
		this.e = null;
		this.stackTrace = stackTrace;
	}
	
	public ErrorStatus( Error error, String className, String methodName, String exceptionName, String stackTrace )
	{
		this.error = error;
		this.className = className;
		this.methodName = methodName;
		this.exceptionName = exceptionName;
		this.stackTrace = stackTrace;
		this.e = null;
	}
	
	public String toString()
	{
		String retString;
		
		// Only the location and exception name appear; unset fields print as "null" and the stack
		// trace is left out.
		retString = String.format( "[class-%s][method-%s][exception-%s]", className, methodName, exceptionName );
		
		return retString;
	}
	
	public Error getError()
	{
		// Turns a null code, such as one passed to a constructor, into NO_ERROR on first read.
		if ( this.error == null )
		{
			this.error = Error.NO_ERROR;
		}
		
		return this.error;
	}
	
	/**
	 * Copies every field from obj, including the exception; a null obj leaves this status
	 * unchanged.
	 */
	public void setError( ErrorStatus obj )
	{
		if ( obj == null )
		{
			return;
		}
		
		this.error = obj.getError();
		this.className = obj.getClassName();
		this.methodName = obj.getMethodName();
		this.exceptionName = obj.getExceptionName();
		this.stackTrace = obj.getStackTrace();
		this.e = obj.getException();
	}
	
	/**
	 * Clears the four text fields but keeps any stored exception.
	 */
	public void setError( Error error )
	{
		this.error = error;
		this.className = null;
		this.methodName = null;
		this.exceptionName = null;
		this.stackTrace = null;
	}
	
	/**
	 * Renders e's full stack trace into a string; className and methodName keep their old values,
	 * and e must not be null.
	 */
	public void setError( Error error, Exception e )
	{
		this.error = error;
		
		StringWriter errors = new StringWriter();
		e.printStackTrace( new PrintWriter( errors ) );
		
		this.exceptionName = e.getClass().getName();
		this.stackTrace = errors.toString();
		this.e = e;
	}
	
	/**
	 * Unlike setError(Error, Exception), this leaves the stored exception untouched.
	 */
	public void setError( Error error, String className, String methodName, String exceptionName, String stackTrace )
	{
		this.error = error;
		this.className = className;
		this.methodName = methodName;
		this.exceptionName = exceptionName;
		this.stackTrace = stackTrace;
	}
	
	public String getClassName()
	{
		return this.className;
	}
	
	public void setClassName( String className )
	{
		this.className = className;
	}
	
	public String getMethodName()
	{
		return this.methodName;
	}
	
	public void setMethodName( String methodName )
	{
		this.methodName = methodName;
	}
	
	public String getExceptionName()
	{
		return this.exceptionName;
	}
	
	public void setExceptionName( String exceptionName )
	{
		this.exceptionName = exceptionName;
	}
	
	public String getStackTrace()
	{
		return this.stackTrace;
	}
	
	public void setStackTrace( String stackTrace )
	{
		this.stackTrace = stackTrace;
	}
	
	public Exception getException()
	{
		return this.e;
	}
	
	public void setException( Exception e )
	{
		this.e = e;
	}
}
