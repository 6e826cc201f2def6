/*
 * Builds the convenience members of the credentials contract on the setters and getters that
 * subclasses provide, so clearing and setting both values route through setUsername and
 * setPassword.
 */
package se.sylemex.foundation.security;

public abstract class APAbstractUserCredentials implements IAPUserCredentials
{
	@Override
	public boolean isSet()
	{
		// Both values must be non-null; an empty string still counts as set.
		return getUsername() != null && getPassword() != null;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	@Override
	public void clearUsername()
	{
		setUsername(null);
	}
	
	@Override
	public void clearPassword()
	{
		setPassword(null);
	}
	
	@Override
	public void clear()
	{
		set(null, null);
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	@Override
	public void set(final String username, final String password)
	{
		setUsername(username);
		setPassword(password);
	}
}
