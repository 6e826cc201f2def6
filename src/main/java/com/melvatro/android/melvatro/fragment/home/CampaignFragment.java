/*
 * Shows campaigns in an auto-advancing pager and reports the tapped campaign to an
 * ICampaignListener. The base class supplies data through the createRequest and createQuery hooks
 * and one of the two applyData overloads. Both overloads end in setCampaigns, which stores the
 * list, hands it to the lazily created adapter, and starts a ViewPagerAutomator once a pager
 * exists and the list has content. A tap reads the pager's current page and looks that index up in
 * the same list. The automator is paused in onStop, resumed in onStart, and reattached whenever
 * the view is rebuilt.
 */
package com.melvatro.android.melvatro.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.adapter.CampaignAdapter;
import com.melvatro.android.melvatro.data.DataQueryFactory;
import com.melvatro.android.melvatro.data.IDataObject;
import com.melvatro.android.melvatro.data.IDataQuery;
import com.melvatro.android.melvatro.data.model.Campaign;
import com.melvatro.android.melvatro.fragment.AbstractConstantDataFragment;
import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestFactory;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.request.response.CampaignsResponse;
import com.melvatro.android.melvatro.view.AutomationAwareViewPager;
import com.melvatro.android.melvatro.view.ViewPagerAutomator;

import java.util.List;

import se.sylemex.foundation.util.APCollectionUtilities;

public class CampaignFragment extends AbstractConstantDataFragment {

    //----------------------------------------------------------------------------------------------
    // ICampaignListener
    //----------------------------------------------------------------------------------------------

    public interface ICampaignListener {
        void clickedCampaign(CampaignFragment requester, Campaign campaign);
    }

    //----------------------------------------------------------------------------------------------
    // Statics
    //----------------------------------------------------------------------------------------------

    public static CampaignFragment newInstance() {
        return new CampaignFragment();
    }

    //----------------------------------------------------------------------------------------------
    // Variables
    //----------------------------------------------------------------------------------------------

    private AutomationAwareViewPager viewPager;
    /**
     * Created once and reused across view recreations, so every rebuilt pager's adapter gets the
     * same handler.
     */
    private View.OnClickListener _itemClickListener;
    private CampaignAdapter _adapter;
    /**
     * This is the same list the adapter holds. Click indexes are resolved against it, so it must
     * stay in step with the adapter's contents.
     */
    private List<Campaign> campaigns;
    /**
     * Null until beginAutomation succeeds; once set, it survives view recreation and is reattached
     * to the new pager.
     */
    private ViewPagerAutomator automator;

    //----------------------------------------------------------------------------------------------
    // Lifecycle
    //----------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View fragmentView = inflater.inflate(R.layout.fragment_campaign, container, false);
        setupViewPager(fragmentView);
        return fragmentView;
    }

    //----------------------------------------------------------------------------------------------
    // ViewPager
    //----------------------------------------------------------------------------------------------

    private void setupViewPager(View fragmentView) {
        viewPager =
                (AutomationAwareViewPager)fragmentView.findViewById(R.id.campaign_view_pager);
        CampaignAdapter adapter = getAdapter();
        adapter.setItemClickListener(getItemClickListener());
        viewPager.setAdapter(adapter);
        // If an automator was created for an earlier view, it is bound to this new pager so
        // rotation keeps running. If data arrived before any view existed, automator is still null
        // and nothing starts here.
        if(automator != null) {
            automator.automate(viewPager);
            viewPager.setAutomator(automator);
        }
    }

    //----------------------------------------------------------------------------------------------
    // Adapter
    //----------------------------------------------------------------------------------------------

    private CampaignAdapter getAdapter() {
        // Lazy and kept across view recreations, so campaigns applied before onCreateView are
        // already in the adapter when the pager receives it.
        if(_adapter == null) {
            _adapter = new CampaignAdapter(getActivity());
        }
        return _adapter;
    }

    //----------------------------------------------------------------------------------------------
    // Selection
    //----------------------------------------------------------------------------------------------

    private View.OnClickListener getItemClickListener() {
        if(_itemClickListener == null) {
            _itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a pager there is no current page to resolve, so the click is
                    // dropped.
                    if(viewPager == null) {
                        return;
                    }
                    // The handler ignores the clicked view and takes the index of the page
                    // currently shown; for example, page 2 resolves to campaigns.get(2).
                    int currentIndex = viewPager.getCurrentItem();
                    clickedCampaign(currentIndex);
                }
            };
        }
        return _itemClickListener;
    }

    private void clickedCampaign(int index) {
        // Relies on the adapter's pages being in the same order as campaigns; setCampaigns keeps
        // them in step by giving both the same list.
        Campaign campaign = campaigns.get(index);
        clickedCampaign(campaign);
    }

    private void clickedCampaign(Campaign campaign) {
        ICampaignListener listener = getListener(ICampaignListener.class);
        // getListener may return null; in that case the tap has no effect.
        if(listener == null) {
            return;
        }
        listener.clickedCampaign(this, campaign);
    }

    //----------------------------------------------------------------------------------------------
    // AbstractConstantDataFragment
    //----------------------------------------------------------------------------------------------

    @Override
    protected Class<?> getConstantDataClass() {
        // These hooks give the base class the Campaign type, a remote request built by the
        // factory, and a local query for all stored campaigns; the base class decides how they are
        // combined.
        return Campaign.class;
    }

    @Override
    protected IRequest<?> createRequest(IRequestFactory factory) {
        return factory.createCampaignsRequest();
    }

    @Override
    protected IDataQuery createQuery() {
        return DataQueryFactory.findAll(Campaign.class);
    }

    @Override
    protected void applyData(IRequestResponse response) {
        // The cast assumes the response comes from the request built in createRequest; any other
        // response type throws ClassCastException.
        CampaignsResponse campaignsResponse = (CampaignsResponse) response;
        List<Campaign> campaigns = campaignsResponse.getCampaigns();
        setCampaigns(campaigns);
    }

    @Override
    protected boolean applyDataFromResponse(IRequestResponse response) {
        // Returns true for every response, without inspecting it.
        return true;
    }

    @Override
    protected void applyData(List<? extends IDataObject> data) {
        // Unchecked cast: the base class is expected to pass the Campaign rows found by
        // createQuery.
        setCampaigns((List<Campaign>)data);
    }

    private void setCampaigns(List<Campaign> campaigns) {
        // The field is set before the adapter, so a click right after the update resolves against
        // the new list. Automation is attempted last, so it only runs once data is in place.
        this.campaigns = campaigns;
        getAdapter().setCampaigns(campaigns);
        beginAutomation();
    }

    //----------------------------------------------------------------------------------------------
    // Automation
    //----------------------------------------------------------------------------------------------

    private void beginAutomation() {
        // Data may arrive before onCreateView. In that case setupViewPager later finds automator
        // null, so rotation only starts when setCampaigns runs again with a view in place.
        if(viewPager == null) {
            return;
        }
        // When hasContent is false for the list, no rotation starts and any earlier automator is
        // left as it is.
        if(!APCollectionUtilities.hasContent(campaigns)) {
            return;
        }
        // Each successful call creates a fresh automator and binds it to the pager in both
        // directions.
        automator = new ViewPagerAutomator();
        automator.automate(viewPager);
        viewPager.setAutomator(automator);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Null until campaigns have been shown; after that, resume and pause track the fragment's
        // started lifetime.
        if(automator != null) {
            automator.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(automator != null) {
            automator.pause();
        }
    }

}
