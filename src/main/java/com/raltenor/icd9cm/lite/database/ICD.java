/*
 * Plain record for one code row: public fields hold code texts, ICD10 fields, favorite and notes
 * state, and tree position through Parent and ICDLevel.
 */
package com.raltenor.icd9cm.lite.database;

public class ICD
{
	public int ICDKey;
	public String ICDCode;
	public String ICDDescription;
	public String ICDDetails;
	public String ICDAdd;	
	public String ICDApp;
	public int DetailMode;
	public int Favorite;
	public int Favorite_Order;
	public int Parent;
	public String ICDDRG;
	public String ICDAKA;	
	public String ICDInclude;
	public String ICDExeclude;
	public String ICDExeclude2;
	public String ICD10Code;
	public String ICD10Desc;
	public String ICD10Details;
	public int ICD10Rel;
	public String Notes;
	public int ICDLevel;
	public int IsNew;
	public int type;
	public int  AllowSearch;

	/**
	 * Joins code, description and details with spaces; a null field appears as the text "null".
	 */
	@Override
	public String toString() {

		return (ICDCode+" "+ICDDescription+" "+ICDDetails);
	}
	

}
