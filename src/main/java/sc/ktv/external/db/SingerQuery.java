/*
 * Describes singer search criteria and paging (startIndex, num) as public fields, and carries them
 * across Parcel. Both plain constructors set show_limit before calling reset, because reset copies
 * show_limit into num; the default is 10. clone copies a query. equals tells whether two sets of
 * criteria match and ignores num and startIndex, so moving to another page does not count as a
 * different query.
 */
package sc.ktv.external.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrolio.vod.util.StringUtil;

public class SingerQuery extends BaseQuery implements Parcelable {

    public String name;
    public String type;
    public int id;
    public String nationality;
    public String pinyin;
    public String stroke;
    public String reserved;
    public int zs;
    public int visible;
    public int cloud;
    public int num;
    public int startIndex;
    /**
     * This is the page size that reset copies into num. It is not written to the Parcel, so a
     * query rebuilt from a Parcel has show_limit 0, and calling reset on it sets num to 0.
     */
    private int show_limit;
    
    public SingerQuery(){
        show_limit = 10;
        reset();
    }
    
    /**
     * 歌手信息的默认显示条数 
     * @param showLimit
     */
    public SingerQuery( int showLimit ){
        show_limit = showLimit;
        reset();
    }

    public SingerQuery(Parcel in){
        readFromParcel(in);
    }

    /**
     * Sets id and cloud to -1, zs to 0 and visible to 1, with all strings empty. num becomes
     * show_limit (for example 10 from the no-argument constructor), and paging restarts at
     * startIndex 0.
     */
    public void reset() {
        this.id = -1;
        this.name = "";
        this.type="";
        this.nationality = "";
        this.pinyin = "";
        this.stroke = "";
        this.reserved = "";
        this.zs = 0;
        this.visible = 1;
        this.cloud  = -1;
        this.num = show_limit;
        this.startIndex = 0;
    }

    /**
     * Builds the copy with the no-argument constructor, so its show_limit is always 10 whatever
     * this query holds. The criteria and paging fields are then copied over the reset values.
     */
    public BaseQuery clone() {
        SingerQuery clone = new SingerQuery();
        clone.id = this.id;
        clone.name = this.name;
        clone.nationality = this.nationality;
        clone.pinyin = this.pinyin;
        clone.stroke  = this.stroke;
        clone.reserved = this.reserved;
        clone.type = this.type;
        clone.visible = this.visible;
        clone.cloud = this.cloud;
        clone.zs = this.zs;
        clone.num  = this.num ;
        clone.startIndex = this.startIndex;
        
        return clone;
    }
    
    public String toString(){
        return "singerQuery" + " name=" + name  + "  id=" + id + "  nationality=" + nationality +"  pinyin=" + pinyin +  "  stroke=" 
            + stroke + "  reserved=" + reserved + "  type=" + type + "  visible=" + visible +  "  cloud=" + cloud
            + "  zs=" + zs + "  num=" + num + "  startIndex=" + startIndex;
            
    }

    /**
     * Compares id, visible, cloud, zs and the six string criteria, with strings going through
     * StringUtil.compareString. num and startIndex are left out, so two pages of the same search
     * are equal. Any argument that is not a SingerQuery, null included, gives false.
     */
    @Override
    public boolean equals(Object whereClause)  {
        boolean isEqual = false;
        if( whereClause instanceof SingerQuery ){
            SingerQuery query = (SingerQuery)whereClause;
            int _id_ = query.id;
            int _visible = query.visible;
            if(_id_ == this.id && _visible == this.visible  ){
                if(
                  query.cloud == this.cloud  && (query.zs == this.zs) 
                 && StringUtil.compareString(query.nationality, this.nationality) 
                 && StringUtil.compareString(query.name, this.name)              
                 && StringUtil.compareString(query.pinyin, this.pinyin)
                 && StringUtil.compareString(query.stroke, this.stroke)
                 && StringUtil.compareString(query.reserved, this.reserved)
                 && StringUtil.compareString(query.type, this.type) 
                    ){
                    isEqual = true;
                }
            }
        }
        return isEqual;
    }

    @Override
    public int describeContents() {
    	return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeInt(visible);
        out.writeInt(cloud);
        out.writeInt(zs);
        
        out.writeString(nationality);
        out.writeString(name);
        out.writeString(pinyin);
        out.writeString(stroke);
        out.writeString(reserved);
        out.writeString(type);
        
        out.writeInt(num);
        out.writeInt(startIndex);
        
    }

    public void readFromParcel(Parcel in){
        this.id = in.readInt();
        this.visible = in.readInt();
        this.cloud = in.readInt();
        this.zs = in.readInt();
        
        this.nationality = in.readString();
        this.name = in.readString();
        this.pinyin = in.readString();
        this.stroke = in.readString();
        
        this.reserved = in.readString();
        this.type= in.readString();
        this.num = in.readInt();
        this.startIndex = in.readInt();
        
    }


    public static final Parcelable.Creator<SingerQuery> CREATOR = new Parcelable.Creator<SingerQuery>() { 
        public SingerQuery createFromParcel(Parcel in) { 
            return new SingerQuery(in); 
        } 
        public SingerQuery[] newArray(int size) {
            return new SingerQuery[size]; 
        }
    };

}
