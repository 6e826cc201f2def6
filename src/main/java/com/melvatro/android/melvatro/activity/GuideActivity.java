package com.melvatro.android.melvatro.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.melvatro.android.melvatro.AbstractFragmentActivity;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.adapter.GuideFragmentAdapter;
import com.melvatro.android.melvatro.fragment.guide.ThankYouGuideFragment;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * A swipeable guide that ends with RESULT_OK whether the user skips it or reaches the end.
 */
public class GuideActivity extends AbstractFragmentActivity
  implements ThankYouGuideFragment.IGuideFinishListener
{

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_guide);

    ViewPager guideViewPager = findViewById(R.id.guide_view_pager);
    GuideFragmentAdapter guideFragmentAdapter = new GuideFragmentAdapter(getSupportFragmentManager());
    guideViewPager.setAdapter(guideFragmentAdapter);

    CirclePageIndicator pageIndicator = findViewById(R.id.guide_page_indicator);
    pageIndicator.setViewPager(guideViewPager);

    Button skipButton = findViewById(R.id.guide_skip_button);
    skipButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        skip();
      }
    });
  }

  /**
   * Left empty so this screen does no action bar setup.
   */
  @Override
  protected void setupActionBar()
  {

  }

  private void skip()
  {
    done();
  }

  @Override
  public void finishedGuide(ThankYouGuideFragment fragment)
  {
    done();
  }

  private void done()
  {
    // Skipping and finishing give the same result, so the caller cannot tell them apart.
    setResult(RESULT_OK);

    finish();
  }

}
