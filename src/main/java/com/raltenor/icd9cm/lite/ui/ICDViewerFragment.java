/*
 * Shows one ICD entry at a time from the list held in ICDPass.ICDLIst, rendering its HTML in one
 * of three web views with wrap-around previous and next paging. The two hidden web views are
 * filled in the background with the neighbouring entries, so a page turn swaps which view is
 * visible instead of rendering on demand. Arguments come from the host activity's intent on
 * pre-Honeycomb devices, or from SetArguments otherwise; both paths run LoadForm, then
 * LoadDetails, then LoadICD. The star button toggles the entry's favourite flag, guarded by
 * IsLoading so state set from code is not treated as a click. The notes menu edits the entry's
 * notes through NotesDialog, and links inside the HTML open another viewer for the linked code.
 */
package com.raltenor.icd9cm.lite.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenor.icd9cm.lite.R;
import com.raltenor.icd9cm.lite.database.DBManager;
import com.raltenor.icd9cm.lite.database.DBUpdate;
import com.raltenor.icd9cm.lite.database.ICD;
import com.raltenor.icd9cm.lite.phone.ICDViewerActivity;
import com.raltenor.icd9cm.lite.util.ActivityHelper;
import com.raltenor.icd9cm.lite.util.AnalyticsUtils;
import com.raltenor.icd9cm.lite.util.FractionalTouchDelegate;
import com.raltenor.icd9cm.lite.util.ICDPass;
import com.raltenor.icd9cm.lite.util.ICDUtil;
import com.raltenor.icd9cm.lite.util.UIUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ICDViewerFragment extends Fragment implements
		CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "ICDViewerFragment";
	/**
	 * Key of the entry currently shown; LoadICD resets it on every page turn, and favourite and
	 * notes writes use it.
	 */
	protected int SelectedICDKey;
	/**
	 * Key from the arguments; paging never changes it, and LoadICD passes it to
	 * DBUpdate.SetRecent.
	 */
	protected int ICDKey;
	/**
	 * Shares the list object that ICDPass.ICDLIst held at load time; every index below is taken
	 * into it.
	 */
	protected List<ICD> ICDList;
	/**
	 * Must stay within 0 to ICDList.size() - 1 whenever LoadICD or RefreshFavorites runs.
	 */
	protected int SelectedICDIndex;

	private CompoundButton mStarred;

	LinearLayout pnlNavigation;
	protected int DetailMode;
	protected String title;
	protected TextView titleText;
	protected TextView employeeNameText;
	protected int managerId;
	protected int Type;
	private String Condition, Sort;
	/**
	 * mWebView always refers to whichever of the three numbered views is currently visible.
	 */
	private WebView mWebView, mWebView1, mWebView2, mWebView3;
	private TextView lblPages;
	private boolean ISOnHold;
	/**
	 * May be null; the only call to it sits in a try that swallows the resulting exception.
	 */
	OnFavClickListener _onFavClickListener = null;
	public void setOnFavClickListener(
			OnFavClickListener _onFavClickListener){
		this._onFavClickListener=_onFavClickListener;
	}
	private DBManager.SourceType viewType;
	/**
	 * True while RefreshFavorites sets the star from code, so onCheckedChanged ignores that
	 * change.
	 */
	private boolean IsLoading = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// has its own options menu
		setHasOptionsMenu(true);
 	        AnalyticsUtils.getInstance(getActivity()).trackPageView("/Viewer");	

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.share_menu_items, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_notes) {

			// The dialog opens with the stored notes, with <br> turned back into line breaks;
			// OnReadyListener handles the saved text.
			ICD action = ICDList.get(SelectedICDIndex);
			NotesDialog myDialog = new NotesDialog(this.getActivity(),
					"", new OnReadyListener());
			// Must be set before show(), because the dialog copies name into its text field only
			// when it is first created.
			myDialog.name = action.Notes.replace("<br>", "\n");
			myDialog.show();
		} else if (item.getItemId() == R.id.menu_share) {
			AnalyticsUtils.getInstance(getActivity()).trackEvent("ICD Viewer",
					"Click", "Share", 0);

			ICD action = ICDList.get(SelectedICDIndex);

			ICDUtil.ShareICD(getActivity(), action);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		try {
			// Skips changes made by RefreshFavorites; only a user tap reaches the toggle below.
			if (IsLoading == false) {
				AnalyticsUtils.getInstance(getActivity()).trackEvent("ICD Viewer",
						"Click", "Favorite", 0);
				ICD action = ICDList.get(SelectedICDIndex);

				// The toggle follows the stored Favorite flag, not isChecked: an entry with
				// Favorite 1 becomes 0 and 0 is written, and any other value becomes 1.
				if (action.Favorite == 1) {
					action.Favorite = 0;
					System.out.print("checked");

					DBUpdate.SetFavorite(getActivity(), action,
							this.SelectedICDKey, 0);
				} else {
					action.Favorite = 1;
					System.out.print("unchecked");
					DBUpdate.SetFavorite(getActivity(), action,
							this.SelectedICDKey, 1);
				}
				try {
					// Tells the listener the key of the entry, not SelectedICDKey; a null listener
					// is ignored here.
					_onFavClickListener.onFavChecked(action.ICDKey, isChecked);
				} catch (Exception e) {}
				// Resets the star from the stored flag, so it always matches what was written.
				RefreshFavorites();
			}
		} catch (Exception ex) {

		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// check if tablet, if not, change aciton bar color

		if (!UIUtils.isHoneycombTablet(getActivity()) && ICDList != null) {

			// ICDList is set once an entry is loaded; an empty detail pane leaves the action bar
			// to its list.
			ICD action = ICDList.get(SelectedICDIndex);
			// Only on phones, and only once an entry is loaded: the action bar takes the entry's
			// code, with one colour for DetailMode 1 and another for every other value.
			ActivityHelper activityHelper = ((BaseActivity) getActivity())
					.getActivityHelper();
			activityHelper.setActionBarTitle(action.ICDCode);

			if (action.DetailMode == 1)

				activityHelper.setActionBarColor(0xffcc0033);
			else
				activityHelper.setActionBarColor(0xffa4c639);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_icdviewer, container, false);
		pnlNavigation = (LinearLayout) root.findViewById(R.id.pnlNavigation);
		session_title = (TextView) root.findViewById(R.id.session_title);
		session_title.setText("");
		session_subtitle = (TextView) root.findViewById(R.id.session_subtitle);
		session_subtitle.setText("");

		mStarred = (CompoundButton) root.findViewById(R.id.star_button);
		// Hidden until LoadICD has an entry to show.
		mStarred.setVisibility(View.INVISIBLE);

		IsLoading = true;
		mStarred.setFocusable(true);
		mStarred.setClickable(true);
		IsLoading = false;

		// Clears any old listener before making this fragment the only one.
		mStarred.setOnCheckedChangeListener(null);
		mStarred.setOnCheckedChangeListener(this);
		final View starParent = root.findViewById(R.id.header_session);

		FractionalTouchDelegate.setupDelegate(starParent, mStarred, new RectF(
				0.6f, 0.0f, 1.0f, 0.8f));

		System.out.print("1 test");

		lblPages = (TextView) root.findViewById(R.id.lblPages);
		mWebView1 = (WebView) root.findViewById(R.id.webView1);
		mWebView1.getSettings().setJavaScriptEnabled(true);
		// Fully transparent background, so the layout behind shows through the HTML.
		mWebView1.setBackgroundColor(0x00000000);

		// Handles a link on the page itself and returns true on every path, so the web view never
		// follows any URL.
		mWebView1.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				String[] arr = url.split("/");

				// A URL whose last segment is 250.00.htm gives the code 250.00; indexOf must be
				// above 0, so a segment that is only .htm is ignored.
				if (arr.length > 0
						&& arr[arr.length - 1].toLowerCase().indexOf(".htm") > 0) {

					String code = arr[arr.length - 1].toLowerCase()
							.replace(".htm", "");

					List<ICD> icd_list = DBManager.GetICDList(getActivity(),
							code);
					if (icd_list.size() > 0) {
						ICD action = null;
						int position = 0;

						// Keeps the last entry whose code matches exactly; if none matches, the
						// first result is used.
						for (int ia = 0; ia < icd_list.size(); ia++) {
							if (icd_list.get(ia).ICDCode.toLowerCase().equals(
									code)) {
								position = ia;
							}
						}
						// The new viewer reads its list from ICDPass, so it must be set before
						// startActivity; this fragment keeps its own reference in ICDList.
						ICDPass.ICDLIst = icd_list;
						action = icd_list.get(position);

						Intent intent = new Intent(getActivity(),
								ICDViewerActivity.class);

						intent.putExtra("DetailMode", 1);
						intent.putExtra("ICDKey", action.ICDKey);
						intent.putExtra("SelectedIndex", position);
						// Condition, Sort and Type pass through unchanged, so the new viewer keeps
						// the same query settings.
						intent.putExtra("Condition", Condition);
						intent.putExtra("Title", action.ICDCode);
						intent.putExtra("Sort", Sort);
						intent.putExtra("Type", Type);
						startActivity(intent);

						return true;
					}
				}

				return true;
			}

		});

		// Handles links exactly as webView1 does.
		mWebView2 = (WebView) root.findViewById(R.id.webView2);
		mWebView2.getSettings().setJavaScriptEnabled(true);
		mWebView2.setBackgroundColor(0x00000000);

		mWebView2.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				String[] arr = url.split("/");

				if (arr.length > 0
						&& arr[arr.length - 1].toLowerCase().indexOf(".htm") > 0) {

					String code = arr[arr.length - 1].toLowerCase()
							.replace(".htm", "");

					List<ICD> icd_list = DBManager.GetICDList(getActivity(),
							code);
					if (icd_list.size() > 0) {
						ICD action = null;
						int position = 0;

						for (int ia = 0; ia < icd_list.size(); ia++) {
							if (icd_list.get(ia).ICDCode.toLowerCase().equals(
									code)) {
								position = ia;
							}
						}
						ICDPass.ICDLIst = icd_list;
						action = icd_list.get(position);

						Intent intent = new Intent(getActivity(),
								ICDViewerActivity.class);

						intent.putExtra("DetailMode", 1);
						intent.putExtra("ICDKey", action.ICDKey);
						intent.putExtra("SelectedIndex", position);
						intent.putExtra("Condition", Condition);
						intent.putExtra("Title", action.ICDCode);
						intent.putExtra("Sort", Sort);
						intent.putExtra("Type", Type);
						startActivity(intent);

						return true;
					}
				}

				return true;
			}

		});

		// Handles links exactly as webView1 does.
		mWebView3 = (WebView) root.findViewById(R.id.webView3);
		mWebView3.getSettings().setJavaScriptEnabled(true);
		mWebView3.setBackgroundColor(0x00000000);

		mWebView3.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				String[] arr = url.split("/");

				if (arr.length > 0
						&& arr[arr.length - 1].toLowerCase().indexOf(".htm") > 0) {

					String code = arr[arr.length - 1].toLowerCase()
							.replace(".htm", "");

					List<ICD> icd_list = DBManager.GetICDList(getActivity(),
							code);
					if (icd_list.size() > 0) {
						ICD action = null;
						int position = 0;

						for (int ia = 0; ia < icd_list.size(); ia++) {
							if (icd_list.get(ia).ICDCode.toLowerCase().equals(
									code)) {
								position = ia;
							}
						}
						ICDPass.ICDLIst = icd_list;
						action = icd_list.get(position);

						Intent intent = new Intent(getActivity(),
								ICDViewerActivity.class);

						intent.putExtra("DetailMode", 1);
						intent.putExtra("ICDKey", action.ICDKey);
						intent.putExtra("SelectedIndex", position);
						intent.putExtra("Condition", Condition);
						intent.putExtra("Title", action.ICDCode);
						intent.putExtra("Sort", Sort);
						intent.putExtra("Type", Type);
						startActivity(intent);

						return true;
					}
				}

				return true;
			}

		});
		// Starts with webView1 visible; the first load, case 0 in LoadICD, depends on this layout.
		mWebView = mWebView1;

		mWebView1.setVisibility(View.VISIBLE);
		mWebView2.setVisibility(View.INVISIBLE);
		mWebView3.setVisibility(View.INVISIBLE);

		// On Honeycomb and later nothing is loaded here, and the view stays empty until
		// SetArguments is called.
		if (!UIUtils.isHoneycomb()) {
			// SelectedICDKey and ICDKey both start from the same ICDKey extra.
			SelectedICDKey = getActivity().getIntent().getIntExtra(
					"ICDKey", 0);
			SelectedICDIndex = getActivity().getIntent().getIntExtra(
					"SelectedIndex", 0);
			ICDKey = getActivity().getIntent().getIntExtra("ICDKey", 0);
			DetailMode = getActivity().getIntent().getIntExtra(
					"DetailMode", 0);
			title = getActivity().getIntent().getStringExtra("Title");
			Type = getActivity().getIntent().getIntExtra("Type", 0);
			Condition = getActivity().getIntent().getStringExtra(
					"Condition");
			Sort = getActivity().getIntent().getStringExtra("Sort");

			LoadForm();
		}
		root.findViewById(R.id.btn_prev_page).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							// Wraps round: on index 0 of a 5-entry list the index becomes 4.
							if (SelectedICDIndex > 0) {
								SelectedICDIndex = SelectedICDIndex - 1;
							} else {
								SelectedICDIndex = ICDList.size() - 1;
							}

							LoadICD(1);

						}
					});

			root.findViewById(R.id.btn_next_page).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View view) {
							// Wraps round: on index 4 of a 5-entry list the index becomes 0.
							if (SelectedICDIndex < ICDList.size() - 1) {
								SelectedICDIndex = SelectedICDIndex + 1;
							} else {
								SelectedICDIndex = 0;
							}

							LoadICD(2);
						}
					});
		return root;
	}

	/**
	 * Sets the same fields as the intent path, then loads the entry; it must run after
	 * onCreateView, because LoadICD uses the views.
	 */
	public void SetArguments(int icdKey, int SelectedIndex, int detailMode,
			String Title, int type, String condition, String sort) {
		SelectedICDKey = icdKey;
		SelectedICDIndex = SelectedIndex;
		ICDKey = icdKey;
		DetailMode = detailMode;
		title = Title;
		Type = type;
		Condition = condition;
		Sort = sort;

		LoadForm();
	}

	public void RefreshList() {

	}

	private void LoadForm() {
		// Keeps the current Condition and Sort, and reads the shared list through LoadDetails.
		LoadDetails(false, Condition, Sort, false, "", DBManager.SourceType.Detail);
	}

	private void LoadDetails(boolean ListMode, String _Condition, String _Sort,
			boolean IsSearchSuggest, String caption,
			DBManager.SourceType source) {
		viewType = source;
		Condition = _Condition;
		Sort = _Sort;
		
		// Takes whatever list ICDPass holds now, which must be non-empty and contain
		// SelectedICDIndex.
		ICDList = ICDPass.ICDLIst;
		LoadICD(0);

	}

	/**
	 * direction is -1 to re-render the current view only, 0 for a first load, 1 for previous and 2
	 * for next.
	 */
	private void LoadICD(int direction) {
		int Prev = 0;
		int Next = 0;

		ICD action = ICDList.get(SelectedICDIndex);

		// Keeps the key in step with the index, so later favourite and notes writes hit the entry
		// on screen.
		SelectedICDKey = action.ICDKey;

		mStarred.setVisibility(View.VISIBLE);

		// Tablets put code and description on one title line, while phones split them and also
		// update the action bar.
		if (UIUtils.isHoneycombTablet(getActivity())) {
			session_title.setText(action.ICDCode + "-" + action.ICDDescription);
			session_subtitle.setText("");
		} else {
			session_title.setText(action.ICDCode);
			session_subtitle.setText(action.ICDDescription);
			// not a tablet, so change action bar color

			ActivityHelper activityHelper = ((BaseActivity) getActivity())
					.getActivityHelper();
			activityHelper.setActionBarTitle(action.ICDCode);

			if (action.DetailMode == 1)

				activityHelper.setActionBarColor(0xffcc0033);
			else
				activityHelper.setActionBarColor(0xffa4c639);

		}
		
		// Shows a 1-based position, for example index 2 of 5 gives 3 of 5.
		lblPages.setText(String.valueOf(SelectedICDIndex + 1) + " of "
				+ String.valueOf(ICDList.size()));

		// Neighbour indices wrap: with 5 entries, index 0 gives Prev 4 and Next 1, and index 4
		// gives Prev 3 and Next 0; a single entry is its own neighbour.
		if (ICDList.size() == 1) {
			Prev = 0;
			Next = 0;
		} else {
			if (SelectedICDIndex == 0)
				Prev = ICDList.size() - 1;
			else
				Prev = SelectedICDIndex - 1;
			if (SelectedICDIndex == ICDList.size() - 1)
				Next = 0;
			else
				Next = SelectedICDIndex + 1;
		}

		// three web views rotate: the visible one shows the current entry,
		// the hidden ones are preloaded with the previous and next entries
		switch (direction) {// -1 no event,0=first load,1=prev 2=next
		// Re-renders only the visible view, with no preloading and no recent or favourite update.
		case -1:
			mWebView.loadData(
					ICDUtil.GetICDDescription(false, action, getActivity()),
					"text/html", "utf-8");
			mWebView.reload();

			break;
		// With webView1 visible, webView3 holds the previous entry and webView2 the next one.
		case 0:

			mWebView.loadData(
					ICDUtil.GetICDDescription(false, (action), getActivity()),
					"text/html", "utf-8");
			mWebView.reload();

			LoadWebData(mWebView3, ICDList.get(Prev));
			LoadWebData(mWebView2, ICDList.get(Next));

			break;
		// The views form a cycle, 1 then 2 then 3 then back to 1: the visible view's predecessor
		// holds the previous entry and its successor the next one. Moving back shows the
		// predecessor, which is already loaded, then refills the views around it.
		case 1:
			if (mWebView == mWebView1) {
				mWebView3.setVisibility(View.VISIBLE);
				mWebView1.setVisibility(View.INVISIBLE);
				mWebView2.setVisibility(View.INVISIBLE);
				mWebView = mWebView3;
				LoadWebData(mWebView2, ICDList.get(Prev));
				LoadWebData(mWebView1, ICDList.get(Next));

			} else if (mWebView == mWebView2) {
				mWebView1.setVisibility(View.VISIBLE);
				mWebView3.setVisibility(View.INVISIBLE);
				mWebView2.setVisibility(View.INVISIBLE);
				mWebView = mWebView1;
				LoadWebData(mWebView3, ICDList.get(Prev));
				LoadWebData(mWebView2, ICDList.get(Next));

			} else if (mWebView == mWebView3) {
				mWebView2.setVisibility(View.VISIBLE);
				mWebView3.setVisibility(View.INVISIBLE);
				mWebView1.setVisibility(View.INVISIBLE);
				mWebView = mWebView2;
				LoadWebData(mWebView1, ICDList.get(Prev));
				LoadWebData(mWebView3, ICDList.get(Next));

			}
			break;

		// Moving forward shows the successor, which is already loaded, then refills its
		// predecessor and successor to keep the cycle.
		case 2:
			if (mWebView == mWebView1) {
				mWebView2.setVisibility(View.VISIBLE);
				mWebView1.setVisibility(View.INVISIBLE);
				mWebView3.setVisibility(View.INVISIBLE);
				mWebView = mWebView2;
				LoadWebData(mWebView1, ICDList.get(Prev));
				LoadWebData(mWebView3, ICDList.get(Next));

			} else if (mWebView == mWebView2) {
				mWebView3.setVisibility(View.VISIBLE);
				mWebView1.setVisibility(View.INVISIBLE);
				mWebView2.setVisibility(View.INVISIBLE);
				mWebView = mWebView3;
				LoadWebData(mWebView2, ICDList.get(Prev));
				LoadWebData(mWebView1, ICDList.get(Next));

			} else if (mWebView == mWebView3) {
				mWebView1.setVisibility(View.VISIBLE);
				mWebView3.setVisibility(View.INVISIBLE);
				mWebView2.setVisibility(View.INVISIBLE);
				mWebView = mWebView1;
				LoadWebData(mWebView3, ICDList.get(Prev));
				LoadWebData(mWebView2, ICDList.get(Next));

			}
			break;
		}

		// Every load except a notes re-render records the entry as recent and syncs the star.
		if (direction != -1) {
			DBUpdate.SetRecent(getActivity().getApplicationContext(), action,
					this.ICDKey);
			RefreshFavorites();
		}

	}

	/**
	 * Each call starts a new task, because an AsyncTask instance can be executed only once.
	 */
	private void LoadWebData(WebView resultView, ICD result) {

		LoadPageTask task = new LoadPageTask(resultView, result);

		// The string argument is not read by the task.
		task.execute(new String[] { "0" });

	}

	private void RefreshFavorites() {
		IsLoading = true;
		// The star is checked only when Favorite is exactly 1.
		ICD action = ICDList.get(SelectedICDIndex);
		if (action.Favorite == 1)
			mStarred.setChecked(true);
		else
			mStarred.setChecked(false);

		// Paging controls appear once an entry has been shown.
		pnlNavigation.setVisibility(View.VISIBLE);
		IsLoading = false;
	}

	/**
	 * Builds an entry's HTML in the background, then loads it into a hidden web view on the main
	 * thread; the String parameter is unused.
	 */
	private class LoadPageTask extends AsyncTask<String, Void, String> {
		private final WebView resultView;

		private ICD icd;

		public LoadPageTask(WebView r, ICD icd) {
			this.resultView = r;
			this.icd = icd;
		}

		@Override
		protected String doInBackground(String... msg) {
			// Builds the same HTML the visible view gets through direct calls in LoadICD.
			return ICDUtil.GetICDDescription(false, icd, getActivity());
		}

		@Override
		protected void onPostExecute(String result) {

			// Runs on the main thread after doInBackground, and fills a view that is usually
			// hidden.
			resultView.loadData(result, "text/html", "utf-8");
			resultView.reload();

		}
	}

	TextView session_title;
	TextView session_subtitle;

	/**
	 * Reads the stream in 1024-byte chunks and decodes it with the platform default charset; after
	 * an IOException it returns whatever was read so far.
	 */
	private String readTextFile(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;
		try {
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
			inputStream.close();
		} catch (IOException e) {

		}
		return outputStream.toString();
	}

	private class OnReadyListener implements NotesDialog.ReadyListener {
		@Override
		public void ready(String name) {

			// Line breaks are stored as <br>, the reverse of the conversion made when the dialog
			// opens.
			String nt = name.replace("\n", "<br>");

			ICD action = ICDList.get(SelectedICDIndex);
			// Updates the in-memory entry as well as the database, so the next render shows the
			// new notes.
			action.Notes = nt;

			DBUpdate.SetNotes(getActivity(), action, SelectedICDKey, nt);

			// Re-renders the visible view only, so recent and favourites are not touched.
			LoadICD(-1);
		}
	}

}
