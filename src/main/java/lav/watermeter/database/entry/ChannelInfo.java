/*
 * ORMLite entity for one row of the ChannelInfo table, which Gson also fills from JSON. Each field
 * marked @Expose ties a JSON key to a column, while the local _id and the feedItems collection
 * belong to the database only. Settings for up to eight data fields (label, enabled flag, chart
 * type, colour and skin) sit in numbered fields. Switch-based accessors read and write them by a
 * number from 1 to 8 and treat any other number as absent.
 */
package lav.watermeter.database.entry;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * ORMLite and Gson both build instances through the implicit no-arg constructor. Such objects keep
 * the initial values below (channelID -1, every enable flag true) until a row or a JSON key
 * overrides them.
 */
@DatabaseTable(tableName = "ChannelInfo")
public class ChannelInfo {
    /**
     * Boxed Long, so a missing created_at stays null rather than 0.
     */
    @DatabaseField(columnName = "CreatedAt")
    @Expose
    @SerializedName("created_at")
    public Long createdAt;
    @DatabaseField(columnName = "Description")
    @Expose
    @SerializedName("description")
    public String description;
    @DatabaseField(columnName = "Elevation")
    @Expose
    @SerializedName("elevation")
    public int elevation;
    /**
     * Not exposed to Gson; ORMLite fills it with the FeedItems rows whose ChannelInfoID foreign
     * key holds this row's _id.
     */
    @ForeignCollectionField
    public ForeignCollection<FeedItem> feedItems;
    /**
     * Labels of the eight data fields, under JSON keys field1 to field8; getField(n) reads them by
     * number.
     */
    @DatabaseField(columnName = "Field1")
    @Expose
    @SerializedName("field1")
    public String field1;
    @DatabaseField(columnName = "Field2")
    @Expose
    @SerializedName("field2")
    public String field2;
    @DatabaseField(columnName = "Field3")
    @Expose
    @SerializedName("field3")
    public String field3;
    @DatabaseField(columnName = "Field4")
    @Expose
    @SerializedName("field4")
    public String field4;
    @DatabaseField(columnName = "Field5")
    @Expose
    @SerializedName("field5")
    public String field5;
    @DatabaseField(columnName = "Field6")
    @Expose
    @SerializedName("field6")
    public String field6;
    @DatabaseField(columnName = "Field7")
    @Expose
    @SerializedName("field7")
    public String field7;
    @DatabaseField(columnName = "Field8")
    @Expose
    @SerializedName("field8")
    public String field8;
    @DatabaseField(columnName = "LastEntryID")
    @Expose
    @SerializedName("last_entry_id")
    public int lastEntryId;
    /**
     * Position values from the JSON latitude and longitude keys, stored as given; 0 when absent.
     */
    @DatabaseField(columnName = "Latitude")
    @Expose
    @SerializedName("latitude")
    public float latitude;
    @DatabaseField(columnName = "Longitude")
    @Expose
    @SerializedName("longitude")
    public float longitude;
    /**
     * The JSON key name is stored in the ChannelName column; getLabel joins it with channelID.
     */
    @DatabaseField(columnName = "ChannelName")
    @Expose
    @SerializedName("name")
    public String name;
    /**
     * Older files get these columns through DatabaseHelper.migrateToVersion5, with default 0,
     * copied from the matching colour column where that holds 0 or 1.
     */
    @DatabaseField(columnName = "SkinField1")
    @Expose
    @SerializedName("SkinField1")
    public int skinField1;
    @DatabaseField(columnName = "SkinField2")
    @Expose
    @SerializedName("SkinField2")
    public int skinField2;
    @DatabaseField(columnName = "SkinField3")
    @Expose
    @SerializedName("SkinField3")
    public int skinField3;
    @DatabaseField(columnName = "SkinField4")
    @Expose
    @SerializedName("SkinField4")
    public int skinField4;
    @DatabaseField(columnName = "SkinField5")
    @Expose
    @SerializedName("SkinField5")
    public int skinField5;
    @DatabaseField(columnName = "SkinField6")
    @Expose
    @SerializedName("SkinField6")
    public int skinField6;
    @DatabaseField(columnName = "SkinField7")
    @Expose
    @SerializedName("SkinField7")
    public int skinField7;
    @DatabaseField(columnName = "SkinField8")
    @Expose
    @SerializedName("SkinField8")
    public int skinField8;
    /**
     * Local generated key, not exposed to JSON, and the value FeedItems rows point at. It differs
     * from channelID, which is the channel number carried in the JSON id key.
     */
    @DatabaseField(columnName = "_id", generatedId = true, canBeNull = false)
    public int _id;
    /**
     * -1 marks an object whose channel id has not yet been set from JSON or by code; getLabel then
     * starts with "-1".
     */
    @DatabaseField(columnName = "ChannelID")
    @Expose
    @SerializedName("id")
    public int channelID = -1;
    /**
     * All eight enable flags start true, so a field counts as enabled unless a row or JSON sets it
     * to false.
     */
    @DatabaseField(columnName = "EnableField1")
    @Expose
    @SerializedName("EnableField1")
    public boolean isEnableField1 = true;
    @DatabaseField(columnName = "EnableField2")
    @Expose
    @SerializedName("EnableField2")
    public boolean isEnableField2 = true;
    @DatabaseField(columnName = "EnableField3")
    @Expose
    @SerializedName("EnableField3")
    public boolean isEnableField3 = true;
    @DatabaseField(columnName = "EnableField4")
    @Expose
    @SerializedName("EnableField4")
    public boolean isEnableField4 = true;
    @DatabaseField(columnName = "EnableField5")
    @Expose
    @SerializedName("EnableField5")
    public boolean isEnableField5 = true;
    @DatabaseField(columnName = "EnableField6")
    @Expose
    @SerializedName("EnableField6")
    public boolean isEnableField6 = true;
    @DatabaseField(columnName = "EnableField7")
    @Expose
    @SerializedName("EnableField7")
    public boolean isEnableField7 = true;
    @DatabaseField(columnName = "EnableField8")
    @Expose
    @SerializedName("EnableField8")
    public boolean isEnableField8 = true;
    /**
     * Boxed like createdAt, so null means the JSON lacked updated_at.
     */
    @DatabaseField(columnName = "UpdatedAt")
    @Expose
    @SerializedName("updated_at")
    public Long updatedAt;
    /**
     * Chart type per field, read and written by number through getTypeChartField and
     * setTypeChartField; it defaults to 0.
     */
    @DatabaseField(columnName = "typeChartField1")
    @Expose
    @SerializedName("typeChartField1")
    public int typeChartField1;
    @DatabaseField(columnName = "typeChartField2")
    @Expose
    @SerializedName("typeChartField2")
    public int typeChartField2;
    @DatabaseField(columnName = "typeChartField3")
    @Expose
    @SerializedName("typeChartField3")
    public int typeChartField3;
    @DatabaseField(columnName = "typeChartField4")
    @Expose
    @SerializedName("typeChartField4")
    public int typeChartField4;
    @DatabaseField(columnName = "typeChartField5")
    @Expose
    @SerializedName("typeChartField5")
    public int typeChartField5;
    @DatabaseField(columnName = "typeChartField6")
    @Expose
    @SerializedName("typeChartField6")
    public int typeChartField6;
    @DatabaseField(columnName = "typeChartField7")
    @Expose
    @SerializedName("typeChartField7")
    public int typeChartField7;
    @DatabaseField(columnName = "typeChartField8")
    @Expose
    @SerializedName("typeChartField8")
    public int typeChartField8;
    /**
     * Colour per field, default 0. getColorField also returns 0 for numbers outside 1 to 8, so
     * callers cannot tell these cases apart.
     */
    @DatabaseField(columnName = "ColorField1")
    @Expose
    @SerializedName("ColorField1")
    public int colorField1;
    @DatabaseField(columnName = "ColorField2")
    @Expose
    @SerializedName("ColorField2")
    public int colorField2;
    @DatabaseField(columnName = "ColorField3")
    @Expose
    @SerializedName("ColorField3")
    public int colorField3;
    @DatabaseField(columnName = "ColorField4")
    @Expose
    @SerializedName("ColorField4")
    public int colorField4;
    @DatabaseField(columnName = "ColorField5")
    @Expose
    @SerializedName("ColorField5")
    public int colorField5;
    @DatabaseField(columnName = "ColorField6")
    @Expose
    @SerializedName("ColorField6")
    public int colorField6;
    @DatabaseField(columnName = "ColorField7")
    @Expose
    @SerializedName("ColorField7")
    public int colorField7;
    @DatabaseField(columnName = "ColorField8")
    @Expose
    @SerializedName("ColorField8")
    public int colorField8;

    /**
     * Joins channelID and name with a colon: channelID 42 and name "Home" give "42:Home", and a
     * fresh object with no name gives "-1:null".
     */
    public String getLabel() {
        return "" + this.channelID + ":" + this.name;
    }

    /**
     * Numbers run from 1 to 8, not from 0; any other value returns 0 instead of throwing.
     */
    public int getColorField(int field) {
        switch (field) {
            case 1:
                return this.colorField1;
            case 2:
                return this.colorField2;
            case 3:
                return this.colorField3;
            case 4:
                return this.colorField4;
            case 5:
                return this.colorField5;
            case 6:
                return this.colorField6;
            case 7:
                return this.colorField7;
            case 8:
                return this.colorField8;
            default:
                return 0;
        }
    }

    /**
     * Returns the label of field n. A number outside 1 to 8 gives the empty string, while an unset
     * label in range gives null.
     */
    public String getField(int field) {
        switch (field) {
            case 1:
                return this.field1;
            case 2:
                return this.field2;
            case 3:
                return this.field3;
            case 4:
                return this.field4;
            case 5:
                return this.field5;
            case 6:
                return this.field6;
            case 7:
                return this.field7;
            case 8:
                return this.field8;
            default:
                return "";
        }
    }

    /**
     * Out-of-range numbers give 0, the same as a field whose chart type was never set.
     */
    public int getTypeChartField(int field) {
        switch (field) {
            case 1:
                return this.typeChartField1;
            case 2:
                return this.typeChartField2;
            case 3:
                return this.typeChartField3;
            case 4:
                return this.typeChartField4;
            case 5:
                return this.typeChartField5;
            case 6:
                return this.typeChartField6;
            case 7:
                return this.typeChartField7;
            case 8:
                return this.typeChartField8;
            default:
                return 0;
        }
    }

    /**
     * Out-of-range numbers give 0, the same value the migration uses as the skin columns' default.
     */
    public int getSkinField(int field) {
        switch (field) {
            case 1:
                return this.skinField1;
            case 2:
                return this.skinField2;
            case 3:
                return this.skinField3;
            case 4:
                return this.skinField4;
            case 5:
                return this.skinField5;
            case 6:
                return this.skinField6;
            case 7:
                return this.skinField7;
            case 8:
                return this.skinField8;
            default:
                return 0;
        }
    }

    /**
     * The stored flags default to true, but a number outside 1 to 8 reports false.
     */
    public boolean isEnableField(int field) {
        switch (field) {
            case 1:
                return this.isEnableField1;
            case 2:
                return this.isEnableField2;
            case 3:
                return this.isEnableField3;
            case 4:
                return this.isEnableField4;
            case 5:
                return this.isEnableField5;
            case 6:
                return this.isEnableField6;
            case 7:
                return this.isEnableField7;
            case 8:
                return this.isEnableField8;
            default:
                return false;
        }
    }

    /**
     * Numbers outside 1 to 8 are ignored, and every colour stays unchanged.
     */
    public void setColorField(int field, int fieldColor) {
        switch (field) {
            case 1:
                this.colorField1 = fieldColor;
                return;
            case 2:
                this.colorField2 = fieldColor;
                return;
            case 3:
                this.colorField3 = fieldColor;
                return;
            case 4:
                this.colorField4 = fieldColor;
                return;
            case 5:
                this.colorField5 = fieldColor;
                return;
            case 6:
                this.colorField6 = fieldColor;
                return;
            case 7:
                this.colorField7 = fieldColor;
                return;
            case 8:
                this.colorField8 = fieldColor;
                return;
            default:
                return;
        }
    }

    /**
     * Changes only the in-memory flag; the row changes only when the object is saved through a DAO
     * update.
     */
    public void setEnableField(int field, boolean isEnableField) {
        switch (field) {
            case 1:
                this.isEnableField1 = isEnableField;
                return;
            case 2:
                this.isEnableField2 = isEnableField;
                return;
            case 3:
                this.isEnableField3 = isEnableField;
                return;
            case 4:
                this.isEnableField4 = isEnableField;
                return;
            case 5:
                this.isEnableField5 = isEnableField;
                return;
            case 6:
                this.isEnableField6 = isEnableField;
                return;
            case 7:
                this.isEnableField7 = isEnableField;
                return;
            case 8:
                this.isEnableField8 = isEnableField;
                return;
            default:
                return;
        }
    }

    /**
     * An unknown field number changes nothing; only 1 to 8 reach a field.
     */
    public void setTypeChartField(int field, int typeChartField) {
        switch (field) {
            case 1:
                this.typeChartField1 = typeChartField;
                return;
            case 2:
                this.typeChartField2 = typeChartField;
                return;
            case 3:
                this.typeChartField3 = typeChartField;
                return;
            case 4:
                this.typeChartField4 = typeChartField;
                return;
            case 5:
                this.typeChartField5 = typeChartField;
                return;
            case 6:
                this.typeChartField6 = typeChartField;
                return;
            case 7:
                this.typeChartField7 = typeChartField;
                return;
            case 8:
                this.typeChartField8 = typeChartField;
                return;
            default:
                return;
        }
    }
}
