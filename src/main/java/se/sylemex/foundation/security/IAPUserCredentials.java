/*
 * Mutable username and password pair, with a presence check and clearing helpers.
 */
package se.sylemex.foundation.security;

public interface IAPUserCredentials
{
	void setUsername(String username);
	
	String getUsername();
	
	void setPassword(String password);
	
	String getPassword();
	
	boolean isSet();
	
	void clearUsername();
	
	void clearPassword();
	
	void clear();
	
	void set(String username, String password);
}
