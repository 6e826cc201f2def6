/*
 * Keeps a username and password as plain strings in fields. The constructor hands both values to
 * the base class's set. Each getter returns exactly what its setter last stored, with no encoding
 * or checks, and null is kept as is.
 */
package se.sylemex.foundation.security;

public class APPlainTextUserCredentials extends APAbstractUserCredentials
{
	private String username;
	private String password;
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public APPlainTextUserCredentials(final String username, final String password)
	{
		set(username, password);
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	@Override
	public void setUsername(final String username)
	{
		this.username = username;
	}
	
	@Override
	public String getUsername()
	{
		return username;
	}
	
	@Override
	public void setPassword(final String password)
	{
		this.password = password;
	}
	
	@Override
	public String getPassword()
	{
		return password;
	}
}
