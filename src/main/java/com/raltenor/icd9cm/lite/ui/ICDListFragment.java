/*
 * Shows a list of ICD rows loaded from DBManager and sends taps either to further list screens, to
 * a viewer screen or to an embedded viewer fragment. LoadHistory, LoadFavorites and LoadData store
 * a condition, sort, source and list type, then call RefreshData, which queries the database and
 * replaces both ICDList and the adapter. The segmented radio group sets FilterType and reloads;
 * the filter box narrows the current adapter in memory and sets the keyword that rows highlight.
 * SetDetailsViewer attaches the embedded viewer, whose favorite toggles come back through
 * onFavChecked.
 */
package com.raltenor.icd9cm.lite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltenor.icd9cm.lite.R;
import com.raltenor.icd9cm.lite.database.DBManager;
import com.raltenor.icd9cm.lite.database.DBUpdate;
import com.raltenor.icd9cm.lite.database.ICD;
import com.raltenor.icd9cm.lite.phone.ICDListActivity;
import com.raltenor.icd9cm.lite.phone.ICDViewerActivity;
import com.raltenor.icd9cm.lite.popupwindow.ActionItem;
import com.raltenor.icd9cm.lite.popupwindow.QuickAction;
import com.raltenor.icd9cm.lite.util.AnalyticsUtils;
import com.raltenor.icd9cm.lite.util.ICDPass;
import com.raltenor.icd9cm.lite.util.ICDUtil;
import com.raltenor.icd9cm.lite.util.UIUtils;
import com.raltenor.icd9cm.lite.util.Util;

import java.util.List;

public class ICDListFragment extends ListFragment implements OnFavClickListener, RadioGroup.OnCheckedChangeListener{

	private static final String TAG = "ICDListFragment";

	/**
	 * True for quick lists and once a viewer is attached; LoadData can set it either way.
	 */
	protected boolean DetailMode;
	protected List<ICD> ICDList;
	/**
	 * 1 for history and 2 for favorites in the load methods; passed on as the "Type" extra.
	 */
	protected int Type;
	protected int ICDKey;
	/**
	 * Search query from LoadData; when non-empty it replaces Condition with DBManager.GetSearchSql
	 * and is the fallback highlight keyword.
	 */
	private String searchstr;
	private ICDViewerFragment icdViewerFragment;

	private String Condition;
	private String Sort;
	private String Title;
	private DBManager.SourceType viewType;
	/**
	 * 0 all, 1 diagnosis, 2 procedures, as set by the radio group; passed to both the search SQL
	 * and the list query.
	 */
	private int FilterType = 1;
	/**
	 * Row picked by the last long press; the Share and Favorite popup items read these rather than
	 * their own captured row.
	 */
	protected int SelectedICDIndex;
	protected int SelectedICDKey;
	/**
	 * Text of the filter box; starts empty so getView can trim it before any typing.
	 */
	public String Search_Str="";
	private EditText filtertext;
	private SegmentedRadioGroup segmentText;
	
	
	/**
	 * Only afterTextChanged acts; until the first load creates the adapter, typing filters
	 * nothing.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {

			if (adapter != null && s != null) {
				Search_Str = s.toString();
				adapter.getFilter().filter(Search_Str);
				adapter.notifyDataSetChanged();
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	};



	/**
	 * The two QuickList types open every tap in ICDListActivity at the row's parent, and Browse
	 * hides the segmented filter group.
	 */
	public enum ListType {
		Browse, Favorites, History, Search, SearchSuggest, FavoritesQuickList, HistoryQuickList
	}
	private ListType listtype;

	/**
	 * Rows that have a view date, newest first.
	 */
	public void LoadHistory(){

		Type = 1;
		Title = "History";
		listtype = ListType.HistoryQuickList;
		Condition = "   not viewdate is null    ";
		SelectedICDKey=-1;
		Sort = "ViewDate desc";
		DetailMode=true;
		viewType = DBManager.SourceType.History;
		RefreshData();	
	}

	/**
	 * Rows flagged favorite=1, in the query's default order; this also reads from the History
	 * source.
	 */
	public void LoadFavorites(){
		
		Type = 2;
		Title = "Favorites";
		listtype = ListType.FavoritesQuickList;
		Condition = "    favorite=1   ";
		SelectedICDKey=-1;
		Sort = null;
		DetailMode=true;
		viewType = DBManager.SourceType.History;
		RefreshData();	
	}

	/**
	 * IsHold true drops the selection to 0 so no row is selected after the reload; otherwise a
	 * positive key selects it, e.g. key 42 with IsHold false calls SelectListItem(42).
	 */
	public void LoadData(int _type, String _condition, String _sort,
			String _title, DBManager.SourceType _sourcetype, ListType _listtype,
			boolean _detailmode, int _selectedicdkey, boolean IsHold,String searchQueryStr) {

		Type = _type;
		Condition = _condition;
		Sort = _sort;
		Title = _title;
		viewType = _sourcetype;
		SelectedICDKey=_selectedicdkey;
		DetailMode= _detailmode;
		listtype = _listtype;
		searchstr = searchQueryStr;
		RefreshData();

		System.out.println("load data ICD Key=" + _selectedicdkey );
		if (!IsHold) {
			SelectedICDKey = _selectedicdkey;
		} else
			SelectedICDKey = 0;
		
		System.out.println("activity created ICD Key=" + SelectedICDKey );
		if (SelectedICDKey > 0) {
			SelectListItem(SelectedICDKey);
		}
	}

	/**
	 * Re-runs the query with the stored settings; called after the filter type changes and after a
	 * favorite toggle.
	 */
	public void RefreshData() {
		LoadDetails(Condition, Sort, viewType);
	}

	/**
	 * Registering as the listener lets favorite changes made in the viewer update the stars in
	 * this list.
	 */
	public void SetDetailsViewer(ICDViewerFragment viewer) {
		icdViewerFragment = viewer;
		icdViewerFragment.setOnFavClickListener(this);
		DetailMode = true;
	}
	
	/**
	 * Scans the whole ICDList and acts on each row with the key. Before Honeycomb it scrolls and
	 * opens the row through ViewICD; later versions check the row and load it into the embedded
	 * viewer, so SetDetailsViewer must have run first.
	 */
	public void SelectListItem(int ItemKey)
	{
		for (int ia = 0; ia < ICDList.size(); ia++) {
			
			if (ICDList.get(ia).ICDKey == ItemKey) {
				if (!UIUtils.isHoneycomb()) {
					final ICD action = ICDList.get(ia);

					getListView().setSelection(ia);
					ViewICD(action,ia);
					

				} else {
					getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					getListView().setItemChecked(ia, true);
					
					final ICD action = ICDList.get(ia);
					icdViewerFragment.SetArguments(action.ICDKey,ia, 1, action.ICDCode, 1, Condition, Sort);
				}

			}
		}
		
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The long-press popup is installed everywhere except on Honeycomb tablets.
		if(!UIUtils.isHoneycombTablet(getActivity())){
			SetActionBar();
		}
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}


	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.fragment_icdlist,container, false) ;
	
		
		segmentText  = (SegmentedRadioGroup)root.findViewById(R.id.segment_text);
		segmentText.setOnCheckedChangeListener(this);
		
		// Set before check() so the value matches the All button even when check() changes nothing
		// and fires no callback.
		FilterType=0;
		segmentText.check(R.id.rd_button_all);
		// Default selection
		
		
		filtertext =(EditText)root.findViewById(R.id.txt_filter_box);
		// The watcher is removed again in onDestroy.
		filtertext.addTextChangedListener(filterTextWatcher);
		
		return root;
	}
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		filtertext.removeTextChangedListener(filterTextWatcher);
	}


	/**
	 * The button maps to FilterType, and the reload applies it in the database query, not in the
	 * text filter.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group == segmentText){
			switch (checkedId) {
				case R.id.rd_button_all:
					FilterType=0;
					break;
				case R.id.rd_button_diagnosis:
					FilterType=1;
					break;
				case R.id.rd_button_procedures:
					FilterType=2;
					break;
			}
			RefreshData();
		}
		
	}

	/**
	 * Picks one of three routes. Quick lists log an event and open ICDListActivity in detail mode
	 * at the row's parent, with its index and key. A row with DetailMode 0 opens a child list, in
	 * detail mode only on a Honeycomb tablet when DBManager reports it. Other rows go to
	 * ICDViewerActivity, or into the embedded viewer when one is attached; position is the row's
	 * index in ICDList.
	 */
	private void ViewICD(final ICD action, final int position) {
		if(listtype == ListType.HistoryQuickList){
			AnalyticsUtils.getInstance(getActivity()).trackEvent("Quick Access", "Click", "History", 0);	
		}else if(listtype == ListType.FavoritesQuickList){
			AnalyticsUtils.getInstance(getActivity()).trackEvent("Quick Access", "Click", "Favorites", 0);
		}
		if(listtype == ListType.FavoritesQuickList || listtype == ListType.HistoryQuickList){
			final Intent intent = new Intent(getActivity(), ICDListActivity.class);
			intent.putExtra("DetailMode", 1);
			intent.putExtra("ICDKey", action.Parent);
			intent.putExtra("SelectedIndex", position);
			intent.putExtra("SelectedKey", action.ICDKey);
			intent.putExtra("Condition", Condition);
			intent.putExtra("Title", Title);
			intent.putExtra("Sort", Sort);
			intent.putExtra("Type", Type);
			startActivity(intent);
			System.out.println("embeded");
		}else{
			if (action.DetailMode == 0) {

				final Intent intent = new Intent(getActivity(), ICDListActivity.class);
				if(UIUtils.isHoneycombTablet(getActivity())){
					if (DBManager.IsDetailMode(getActivity(),action.ICDKey)) {
						intent.putExtra("DetailMode", 1);
					} else
						intent.putExtra("DetailMode", 0);
				}else{
					intent.putExtra("DetailMode", 0);
				}
				intent.putExtra("Type", Type);
				intent.putExtra("ICDKey", action.ICDKey);
				intent.putExtra("Title", action.ICDCode);
				startActivity(intent);
			} else {
	
				if (icdViewerFragment == null) {
					final Intent intent = new Intent(getActivity(), ICDViewerActivity.class);
					intent.putExtra("DetailMode", 1);
					intent.putExtra("ICDKey", action.ICDKey);
					intent.putExtra("SelectedIndex", position);					
					intent.putExtra("Condition", Condition);
					intent.putExtra("Title", action.ICDCode);
					
					intent.putExtra("Sort", Sort);
					intent.putExtra("Type", Type);
					startActivity(intent);
				} else {
					getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					getListView().setItemChecked(position, true);
	
	
					icdViewerFragment.SetArguments(action.ICDKey,position, 1, action.ICDCode, 1, Condition, Sort);
				}
	
	
			}
		}
		
		
	}
	private void LoadDetails(String _Condition, String _Sort,DBManager.SourceType source) {
		viewType = source;
		
		Condition = _Condition;
		Sort = _Sort;
		
		// Both preferences default to true, so the bars show unless turned off.
		boolean SearchBar = Util.getSharedBoolean(getActivity(), "SearchBar", true);
		boolean FilterBar = Util.getSharedBoolean(getActivity(), "FilterBar", true);
		// Hidden for Browse lists or when the FilterBar preference is off.
		if(listtype == ListType.Browse || (!FilterBar && segmentText != null)){
			segmentText.setVisibility(View.GONE);
		}
		if(!SearchBar){
			if(filtertext!=null)
				filtertext.setVisibility(View.GONE);
		}
		
		
		
		String con;
		// A search string wins; the passed condition is then ignored for the query, though
		// Condition still stores it for the extras.
		if (searchstr != null && searchstr.length() > 0) {
			con = DBManager.GetSearchSql(getActivity(), searchstr, FilterType);
			con = con + "    ";
		} else {
			con = _Condition;
		}

		ICDList = DBManager.GetICDList(getActivity(), con, _Sort, source, FilterType);
		// Published in a static field so other screens can read the same list.
		ICDPass.ICDLIst = ICDList;
		
		

		// A new adapter starts unfiltered, so the filter box text is applied again below to keep
		// the visible rows narrowed.
		adapter = new listDataAdapter();
		setListAdapter(adapter);
		
		if (filtertext != null && filtertext.getText().length() > 0 ) {	
			
			Search_Str = filtertext.getText().toString();
			adapter.getFilter().filter(Search_Str);
			adapter.notifyDataSetChanged();
			
		}
	}

		
	protected listDataAdapter adapter;

	/**
	 * Backed by ICDList. Its filter narrows which rows show, so positions here count visible rows
	 * only. Each call inflates a new row view.
	 */
	class listDataAdapter extends ArrayAdapter<ICD> {
		
		listDataAdapter() {
			super(getActivity(), R.layout.action_list_item, ICDList);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final LayoutInflater inflater = getActivity().getLayoutInflater();
			final ICD action = getItem(position);
			
			View view = inflater.inflate(R.layout.action_list_item, parent, false);
			
			TextView label = (TextView) view.findViewById(R.id.label);
			TextView data = (TextView) view.findViewById(R.id.data);
			if(searchstr==null)
				searchstr="";
			// Filter box text comes first: filter "fever" with search "cold" highlights "fever".
			String keyword= "";
			 if (Search_Str.trim().length() >0)
			 {
				 keyword = Search_Str.trim();
			 }
			 else if (searchstr.trim().length() >0)
			 {
				 keyword =searchstr.trim();
			 }
			 
			 // Highlight the keyword in code and description
			 if(keyword.length() > 0)
			 {
				 // Lowercases the code, wraps each match in a red font tag using the keyword as
				 // typed, then upper-cases the first character and lower-cases the rest; code
				 // "ABC" with keyword "b" becomes "A<font color=red>b</font>c".
				 String codestr = action.ICDCode.toLowerCase().replace(keyword.toLowerCase(), "<font color=red>"+keyword+"</font>");
				 label.setText(Html.fromHtml(codestr.substring(0, 1).toUpperCase() + codestr.substring(1).toLowerCase()));
				 String descstr = action.ICDDescription;
				 descstr = descstr.toLowerCase().replace(keyword.toLowerCase(), "<font color=red>"+keyword+"</font>");
				 data.setText(Html.fromHtml(descstr.substring(0, 1).toUpperCase() + descstr.substring(1).toLowerCase()));
			 }
			 else
			 {
				 label.setText(action.ICDCode);
				 data.setText(action.ICDDescription);				
			 }

			final TextView icdType = (TextView) view.findViewById(R.id.icdType);
			final ImageView imgArrow = (ImageView) view.findViewById(R.id.iconarrow);
			ImageView img = (ImageView) view.findViewById(R.id.icon);
			ImageView imgFav = (ImageView) view.findViewById(R.id.iconFav);
			ImageView imgNew = (ImageView) view.findViewById(R.id.iconNew);
			
			// On Honeycomb, rows with DetailMode above 0 outside the quick lists show no arrow.
			if (UIUtils.isHoneycomb() && action.DetailMode > 0 && listtype != ListType.HistoryQuickList && listtype != ListType.FavoritesQuickList){
				imgArrow.setVisibility(View.GONE);
			}
			
			if(action.IsNew == 1){
				imgNew.setVisibility(View.VISIBLE);
			}else{
				imgNew.setVisibility(View.GONE);
			}
			// Icon
			if (Util.getSharedBoolean(getActivity(), "ShowICDIcons", true)) {
				img.setVisibility(View.VISIBLE);
			} else {
				img.setVisibility(View.GONE);
			}

			if(Util.getSharedBoolean(getActivity(),"ICDDescMultiline",true)){
				data.setSingleLine(false);
			}
			else{
				data.setSingleLine(true);
				data.setEllipsize(TextUtils.TruncateAt.END);
			}
			// Mode 0 labels the type; other modes show ICD10Code with list tags stripped, e.g.
			// "<ul><li>A</li><li>B</li></ul>" becomes "A,B". A null ICD10Code leaves the layout's
			// text.
			int icdhelptype = Util.getSharedInt(getActivity(), "ICDHelpType", 0);
			if (icdhelptype == 0) {
				if (action.type == 1) {
					icdType.setText("Diagnosis ");
					
				} else {
					icdType.setText("Procedure ");
					
				}
			} else {
				if (action.ICD10Code != null) {

					String str = action.ICD10Code;
					str = str.replaceAll("</li></ul>", "");
					str = str.replaceAll("</li>", ",");
					str = str.replaceAll("<li>", "");
					str = str.replaceAll("<ul>", "");
					str = str.replaceAll("</ul>", "");
					icdType.setText(str);
				}

			}

			if (action.Favorite == 1) {
				imgFav.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the star's space so row text does not shift.
				imgFav.setVisibility(View.INVISIBLE);
			}
			
			// Top-level rows (Parent 0) get a folder and rows with DetailMode 0 a subfolder; other
			// rows get a diagnosis or procedure icon, with DetailMode 2 picking the first variant.
			if (action.Parent == 0)
				img.setImageResource(R.drawable.folder);
			else if (action.DetailMode == 0)
				img.setImageResource(R.drawable.subfolder);
			else{
				if (action.type == 1){
					if(action.DetailMode==2)
						img.setImageResource(R.drawable.diag1);
					else
						img.setImageResource(R.drawable.diag2);
				}else{
					if(action.DetailMode==2)
						img.setImageResource(R.drawable.proc1);
					else
						img.setImageResource(R.drawable.proc2);
				}
			}

			return view;

		}
		
		

	}



	@Override
	public void onListItemClick(final ListView parent, View view, final int position,
			final long id) {
		// position counts visible rows, so indexOf maps the item back to its ICDList index, which
		// ViewICD and the viewer expect.
		final ICD action = adapter.getItem(position);
		
		ViewICD(action,ICDList.indexOf(action));
	}

	/**
	 * Updates only the first row with the key and redraws, without a database reload.
	 */
	@Override
	public void onFavChecked(int ICDKey, boolean checked) {

		for (int ia = 0; ia < ICDList.size(); ia++) {
			ICD action = ICDList.get(ia);
			if (action.ICDKey == ICDKey) {
				if (checked)
					action.Favorite = 1;
				else
					action.Favorite = 0;

				adapter.notifyDataSetChanged();
				break;
			}
		}

	}
	
	
	/**
	 * A long press on a row with DetailMode 1 or more stores it as selected and shows View, Share
	 * and Favorite actions.
	 */
	private void SetActionBar() {
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()  {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final QuickAction mQuickAction = new QuickAction(view);
				
				// position counts the rows shown, which the filter box may narrow; pos is the
				// row's index in ICDList, as in onListItemClick.
				final ICD action = adapter.getItem(position);
				final int pos = ICDList.indexOf(action);

				if (action.DetailMode >= 1) {
					SelectedICDIndex = pos;
					SelectedICDKey = action.ICDKey;
					
					ActionItem addAction = new ActionItem();

					addAction.setTitle("View");
					addAction.setIcon(getResources().getDrawable(R.drawable.quick_bar_view));
					addAction.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AnalyticsUtils.getInstance(getActivity()).trackEvent("Quick Action", "Click", "View ICD", 0);
							ViewICD(action,pos);
							mQuickAction.dismiss();
							
						}

					});
					mQuickAction.addActionItem(addAction);

					ActionItem shareAction = new ActionItem();
					shareAction.setTitle("Share");
					shareAction.setIcon(getResources().getDrawable(R.drawable.quick_bar_share));
					shareAction.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AnalyticsUtils.getInstance(getActivity()).trackEvent("Quick Action", "Click", "Share", 0);
							final ICD action = ICDList.get(SelectedICDIndex);
							ICDUtil.ShareICD(getActivity(), action);
							
							mQuickAction.dismiss();
						}
					});
					
					mQuickAction.addActionItem(shareAction);

					ActionItem favAction = new ActionItem();
					favAction.setTitle("Favorite");
					favAction.setIcon(getResources().getDrawable(R.drawable.quick_bar_favorite));
					favAction.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AnalyticsUtils.getInstance(getActivity()).trackEvent("Quick Action", "Click", "Favorite", 0);
							final ICD action = ICDList.get(SelectedICDIndex);
							if (action.Favorite == 1) {
								// Writes the flipped flag to the database, then mirrors it in
								// memory before the reload.
								DBUpdate.SetFavorite(getActivity(), action,SelectedICDKey, 0);
								action.Favorite = 0;
							} else {
								DBUpdate.SetFavorite(getActivity(), action,SelectedICDKey, 1);
								action.Favorite = 1;
							}
							
							// Reloading applies the change to the query, so an unfavorited row
							// leaves a favorites list.
							RefreshData();
							mQuickAction.dismiss();
						}
					});
					mQuickAction.addActionItem(favAction);
					mQuickAction.setAnimStyle(QuickAction.ANIM_AUTO);
					mQuickAction.show();
					
				}
				// A popup consumes the long press, so the row's click does not follow it.
				return action.DetailMode >= 1;
			}
		});


	}


	

}
