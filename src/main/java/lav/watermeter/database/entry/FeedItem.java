/*
 * ORMLite entity for one reading row in the FeedItems table, which Gson also fills from JSON. Each
 * row belongs to one ChannelInfo and holds up to eight nullable float values. getField reaches the
 * values by number, and getFieldName gives the matching column name.
 */
package lav.watermeter.database.entry;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "FeedItems")
public class FeedItem {
    /**
     * Stored as the ChannelInfoID column, which holds the parent's _id. It is not exposed to Gson
     * and the column cannot be null, so items parsed from JSON must have it set before insertion.
     */
    @DatabaseField(columnName = "ChannelInfoID", canBeNull = false, foreign = true, index = true, indexName = "indxFeedItems_ChannelInfoID_CreatedAtTZHour")
    public ChannelInfo channelInfo;
    @DatabaseField(columnName = "CreatedAt")
    @Expose
    @SerializedName("created_at")
    public Long createdAt;
    @DatabaseField(columnName = "CreatedAtTZ")
    @Expose
    public Long createdAtTZ;
    /**
     * Shares its indexName with channelInfo, so ORMLite builds one composite index on
     * (ChannelInfoID, CreatedAtTZHour), the same name DatabaseHelper.createIndexes uses.
     */
    @DatabaseField(columnName = "CreatedAtTZHour", index = true, indexName = "indxFeedItems_ChannelInfoID_CreatedAtTZHour")
    @Expose
    public int createdAtTZHour;
    @DatabaseField(columnName = "EntryID")
    @Expose
    @SerializedName("entry_id")
    public int entryId;
    /**
     * Boxed Float, so a reading missing from JSON stays null rather than 0.
     */
    @DatabaseField(columnName = "Field1")
    @Expose
    @SerializedName("field1")
    public Float field1;
    @DatabaseField(columnName = "Field2")
    @Expose
    @SerializedName("field2")
    public Float field2;
    @DatabaseField(columnName = "Field3")
    @Expose
    @SerializedName("field3")
    public Float field3;
    @DatabaseField(columnName = "Field4")
    @Expose
    @SerializedName("field4")
    public Float field4;
    @DatabaseField(columnName = "Field5")
    @Expose
    @SerializedName("field5")
    public Float field5;
    @DatabaseField(columnName = "Field6")
    @Expose
    @SerializedName("field6")
    public Float field6;
    @DatabaseField(columnName = "Field7")
    @Expose
    @SerializedName("field7")
    public Float field7;
    @DatabaseField(columnName = "Field8")
    @Expose
    @SerializedName("field8")
    public Float field8;
    @DatabaseField(columnName = "_id", generatedId = true, canBeNull = false)
    public int _id;

    /**
     * A null return means the reading is missing, while a number outside 1 to 8 returns 0.0f.
     */
    public Float getField(int field) {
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
                return 0.0f;
        }
    }

    /**
     * Numbers other than 2 to 8 fall back to "Field1", so getFieldName(0) and getFieldName(9) both
     * name the first column.
     */
    public static String getFieldName(int field) {
        switch (field) {
            case 2:
                return "Field2";
            case 3:
                return "Field3";
            case 4:
                return "Field4";
            case 5:
                return "Field5";
            case 6:
                return "Field6";
            case 7:
                return "Field7";
            case 8:
                return "Field8";
            default:
                return "Field1";
        }
    }
}
