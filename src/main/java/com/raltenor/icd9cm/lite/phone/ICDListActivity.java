/*
 * Shows one list of codes whose source is chosen by the launching intent: a search suggestion, a
 * typed search, or a browse, history or favorites list. initParameters turns the intent into a SQL
 * condition, a sort, a title, and list and source types before onCreate picks a layout. onCreate
 * then fetches the list fragment and links it to a viewer fragment when the layout holds one.
 * onResume passes all of this state to the list fragment's LoadData, so the list is loaded on
 * first show and reloaded on every return.
 */
package com.raltenor.icd9cm.lite.phone;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import com.raltenor.icd9cm.lite.R;
import com.raltenor.icd9cm.lite.database.DBManager;
import com.raltenor.icd9cm.lite.provider.ICDContentProvider;
import com.raltenor.icd9cm.lite.ui.BaseActivity;
import com.raltenor.icd9cm.lite.ui.ICDListFragment;
import com.raltenor.icd9cm.lite.ui.ICDViewerFragment;
import com.raltenor.icd9cm.lite.util.AnalyticsUtils;
import com.raltenor.icd9cm.lite.util.UIUtils;
import com.raltenor.icd9cm.lite.util.Util;

public class ICDListActivity extends BaseActivity
{

	/**
	 * ICD list type: 0 Browse, 1 History, 2 Favorites
	 */
	private int Type;
	/***
	 * Title Of action Bar
	 */
	private String Title;
	/**
	 * The Selected ICD Key
	 */
	private int ICDKey;
	/**
	 * Asks for the two-pane layout; onCreate forces it off below Honeycomb.
	 */
	private boolean DetailMode = false;
	private int SelectedItemKey;
	/**
	 * Sort string
	 */
	private String sort;
	private String condition;
	private DBManager.SourceType sourcetype;
	private ICDListFragment.ListType listtype;
	private ICDListFragment icdListFragment;
	private ICDViewerFragment icdViewerFragment;
	private FragmentManager mFragmentManager;
	/**
	 * Set on the first pause and never cleared, so every later resume counts as a return and
	 * resets SelectedItemKey to 0.
	 */
	private boolean ISOnHold=false;
	/**
	 * Raw query text for search lists; stays empty for browse, history and favorites.
	 */
	private String searchstr="";


	@Override
	public void onPause()
	{
		ISOnHold=true;
		super.onPause();
	}
	@Override
	public void onResume()
	{
		if (ISOnHold)
			SelectedItemKey=0;
		// The first resume runs right after onCreate, which has already found icdListFragment, and
		// keeps the key taken from the intent.
		icdListFragment.LoadData(Type, condition, sort, Title, sourcetype, listtype, DetailMode, SelectedItemKey,ISOnHold,searchstr);
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initParameters();
		// The two-pane layout is used only from Honeycomb on, whatever the intent's DetailMode
		// extra asked for.
		if (!UIUtils.isHoneycomb())
			DetailMode = false;
		if (DetailMode && UIUtils.isHoneycomb())
		{
			AnalyticsUtils.getInstance(this).trackPageView("/ICDMultiDetailList");
			setContentView(R.layout.activity_icdlistview_detail);

		}
		else
		{
			AnalyticsUtils.getInstance(this).trackPageView("/ICDSingleList");
			setContentView(R.layout.activity_icdlistview);
		}
		Util.LoadAds(this);
		System.out.println("line 4");
		mFragmentManager = getSupportFragmentManager();
		icdListFragment = (ICDListFragment) mFragmentManager.findFragmentById(R.id.ICDListFragment);
		// The viewer is wired in only when the inflated layout contains it.
		if (mFragmentManager.findFragmentById(R.id.ICDViewerFragment) != null)
		{
			icdViewerFragment = (ICDViewerFragment) mFragmentManager.findFragmentById(R.id.ICDViewerFragment);
			icdListFragment.SetDetailsViewer(icdViewerFragment);
		}
		getActivityHelper().setupActionBar(Title, 0xffffcf53);
		try
		{
			getActivityHelper().setActionBarTitle(Title);
		}
		catch (Exception e)
		{
		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupSubActivity();
	}

	private void initParameters()
	{
		Type = getIntent().getIntExtra("Type", 0);
		ICDKey = getIntent().getIntExtra("ICDKey", 0);
		int IsDetailMode = getIntent().getIntExtra("DetailMode", 0);
		if (IsDetailMode==1)
			DetailMode = true;
		// The intent action takes precedence over the Type extra. Here the query is read from
		// ICDContentProvider's static query field, and the data string is parsed as the key to
		// select, so a non-numeric data string throws NumberFormatException.
		if (Intent.ACTION_VIEW.equals(getIntent().getAction()))
		{

				AnalyticsUtils.getInstance(this).trackPageView("/SearchSuggest");
				Title = "Search";
				listtype = ICDListFragment.ListType.SearchSuggest;
				String query = ICDContentProvider.query;
				condition = DBManager.GetSearchSql(this, query,0) + "   ";
				SelectedItemKey = Integer.parseInt(getIntent().getDataString());
				sort = null;
				searchstr = query;
				DetailMode=true;
				sourcetype= DBManager.SourceType.Search;
				Title = "Search" + "(" + query + ")";


		}
		else if (Intent.ACTION_SEARCH.equals(getIntent().getAction()))
			{
				AnalyticsUtils.getInstance(this).trackPageView("/Search");
				listtype = ICDListFragment.ListType.Search;
				// A typed search reads its query from the SearchManager.QUERY extra.
				String query = getIntent().getStringExtra(SearchManager.QUERY);
				condition = DBManager.GetSearchSql(this, query,0) + "    ";
				searchstr = query;
				SelectedItemKey = -1;
				sort = null;
				DetailMode=true;
				sourcetype= DBManager.SourceType.Search;
				Title = "Search" + "(" + query + ")";
			}
		else
			{
				// A Type other than 0, 1 or 2 leaves Title, condition, listtype and sourcetype
				// null.
				switch (Type)
				{
					case 0:
						AnalyticsUtils.getInstance(this).trackPageView("/Browse");
						Title = getIntent().getStringExtra("Title");
						listtype = ICDListFragment.ListType.Browse;
						// Browse lists the children of ICDKey; for example, ICDKey 12 gives the
						// condition " Parent=12".
						condition = " Parent=" + Integer.toString(ICDKey);
						SelectedItemKey = -1;
						sort = null;
						sourcetype= DBManager.SourceType.Browse;
						System.out.println("load data browse ICD Key=" + SelectedItemKey);
						break;
					case 1:
						AnalyticsUtils.getInstance(this).trackPageView("/History");
						Title = "History";
						listtype = ICDListFragment.ListType.History;
						// Only history rows that have a view date, shown newest first by the sort
						// below.
						condition = " History=1 and  not viewdate is null   ";
						SelectedItemKey = getIntent().getIntExtra("SelectedKey", 0);
						sort = "ViewDate desc";
						DetailMode=true;
						sourcetype= DBManager.SourceType.History;
						System.out.println("load data history ICD Key=" + SelectedItemKey);
						break;
					case 2:
						AnalyticsUtils.getInstance(this).trackPageView("/Favorites");
						Title = "Favorites";
						listtype = ICDListFragment.ListType.Favorites;
						condition = "    favorite=1   ";
						SelectedItemKey = getIntent().getIntExtra("SelectedKey", 0);
						sort = null;
						DetailMode=true;
						sourcetype= DBManager.SourceType.Favorites;
						System.out.println("load data favorites ICD Key=" + SelectedItemKey);
						break;

				}
			}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

}
