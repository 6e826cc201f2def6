package com.melvatro.android.melvatro.activity;

import android.os.Bundle;

import com.melvatro.android.melvatro.AbstractFragmentActivity;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.fragment.AuthenticationFragment;

/**
 * Returns RESULT_OK with no data once the fragment reports a successful sign-in.
 */
public class AuthenticationActivity 
  extends AbstractFragmentActivity
  implements AuthenticationFragment.IAuthenticationListener
{

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_authentication);
    addInitialFragment(R.id.content_fragment_container, AuthenticationFragment.newInstance());
  }
  
  @Override
  public void authenticated(AuthenticationFragment fragment)
  {
    finishedAuthentication();
  }
  
  private void finishedAuthentication()
  {
    // Other ways of leaving keep the default result, so the caller can tell cancel from success.
    setResult(RESULT_OK);
    finish();
  }
  
}
