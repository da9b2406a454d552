/*
 * A public-field record holding three car ids, a level, and string name, icon, initial, timestamps
 * and delete flag, with no behaviour.
 */
package com.elvitor.appmanager.beans;

public class CarEntity {
	public int StoreId;
	public int CarLevel;
	public int CarId;
	public int CarParentId;
	public String CarName;
	public String CarIcon;
	public String CarInitial;
	public String CreateTime;
	public String UpdateTime;
	public String IsDelete;
}
