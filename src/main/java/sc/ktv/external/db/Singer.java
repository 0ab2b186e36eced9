/*
 * Holds one singer record as public fields and passes it through Android's Parcel. A record comes
 * from the no-argument constructor, which fills defaults through reset. It can also come from the
 * full constructor, from a Ksinger entity through buildSinger, or from a Parcel through CREATOR
 * and readFromParcel. A Parcel is read by position, so writeToParcel and readFromParcel must keep
 * exactly the same field order. That order differs from the constructor's parameter order.
 */
package sc.ktv.external.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrolio.vod.entity.Ksinger;

public class Singer implements Parcelable{
    public int id;
    public String name;
    public String type;
    public String qt_name;
    public String picture;
    public String nationality;
    public String pinyin;
    public String qt_pinyin;
    public int zs;
    public int qt_zs;
    public String stroke;
    public int ordertimes;
    public int num;
    public int cloud;
    public int visible;
    public String qt_stroke;
    public String reserved;


    public Singer(){
        reset();
    }
    
    
    /**
     * Every field is overwritten by readFromParcel in writeToParcel order; reset is not run first.
     */
    public Singer(Parcel in ){
        readFromParcel(in);
    }
    
    /**
     * The parameter order differs from the field and parcel order: qt_name comes before type, and
     * all string parameters come before the int ones, so positional callers must follow this
     * signature exactly.
     */
    public Singer(int id, String name, String qt_name, String type, String picture, String nationality
            ,String pinyin, String qt_pinyin, String stroke, String qt_stroke, String reserved,int zs,int qt_zs, int ordertimes,int num,
            int cloud, int visible){
        this.id = id;
        this.name = name;
        this.type = type;
        this.qt_name = qt_name;
        this.picture = picture;
        this.nationality = nationality;
        this.pinyin = pinyin;
        this.qt_pinyin = qt_pinyin;
        
        this.zs = zs;
        this.qt_zs = qt_zs;
        
        this.stroke = stroke;
        this.qt_stroke = qt_stroke;
        
        this.reserved = reserved;
        
        this.ordertimes = ordertimes;
        this.num = num;
        this.cloud = cloud;
        this.visible = visible;
        
    }
    
    @Override
    public String toString(){
        return "singer id=" + id + "  name=" + name +"  qt_name=" + qt_name
            + "  type=" + type + "  picture=" + picture +"  nationality=" + nationality
            + "  pinyin=" + pinyin + "  qt_pinyin=" + qt_pinyin
            +"  stroke=" + stroke + "  qt_stroke=" + qt_stroke + "  reserved=" + reserved
            + "  zs=" + zs + "  qt_zs=" + qt_zs 
            + "  ordertimes=" + ordertimes + "  num=" + num
            + "  cloud=" + cloud+ "  visible=" + visible ;
    }
    
    /**
     * Sets id, ordertimes, cloud and visible to -1 to mark them unset. zs, qt_zs and num start at
     * 0, and every string starts empty rather than null.
     */
    public void reset(){
        this.id = -1;
        this.name = "";
        this.type = "";
        this.qt_name = "";
        this.picture = "";
        this.nationality = "";
        this.pinyin = "";
        this.qt_pinyin = "";
        
        this.zs = 0;
        this.qt_zs = 0;
        
        this.stroke = "";
        this.qt_stroke = "";
        
        this.reserved = "";
        
        this.ordertimes = -1;
        this.num = 0;
        this.cloud = -1;
        this.visible = -1;
    }
    public int describeContents(){
        return 0;
    }
    
    /**
     * The layout is one int (id), then ten strings from name to reserved, then six ints from zs to
     * visible. readFromParcel mirrors this, so a new field must be added at the same position in
     * both methods.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.qt_name);
        dest.writeString(this.type);
        dest.writeString(this.picture);
        dest.writeString(this.nationality);
        dest.writeString(this.pinyin);
        dest.writeString(this.qt_pinyin);

        dest.writeString(this.stroke);
        dest.writeString(this.qt_stroke);
        dest.writeString(this.reserved);
        
        dest.writeInt(this.zs);
        dest.writeInt(this.qt_zs);
        
        dest.writeInt(this.ordertimes);
        dest.writeInt(this.num);
        dest.writeInt(this.cloud);
        dest.writeInt(this.visible);
    }
    
    /**
     * Reads back in writeToParcel order. A string written as null comes back as null, unlike
     * reset, which always uses empty strings.
     */
    public void readFromParcel(Parcel in) {
        id = in.readInt();
        name =in.readString();
        qt_name = in.readString();
        type = in.readString();
        picture = in.readString();
        nationality = in.readString();
        pinyin = in.readString();
        qt_pinyin = in.readString();
        
        stroke = in.readString();
        qt_stroke = in.readString();
        reserved = in.readString();
        
        zs  = in.readInt();
        qt_zs = in.readInt();
        
        ordertimes = in.readInt();
        num = in.readInt();
        cloud = in.readInt();
        visible = in.readInt();
    }
    /**
     * Lets Parcel-based APIs rebuild a Singer through the Parcel constructor.
     */
    public static final Parcelable.Creator<Singer> CREATOR = new Parcelable.Creator<Singer>() { 
        public Singer createFromParcel(Parcel in) { 
            return new Singer(in); 
        } 
        public Singer[] newArray(int size) {
              return new Singer[size]; 
        }
    };
    
    /**
     * Starts from a reset Singer and copies the Ksinger getters onto it. stroke, qt_stroke and
     * reserved are not copied, so they keep the empty strings from reset.
     */
    public static Singer buildSinger(Ksinger ksinger){
       Singer singer = new Singer();
       singer.id = ksinger.getID();
       singer.name = ksinger.getName();
       singer.qt_name = ksinger.getQT_Name();
       singer.type = ksinger.getType();
       singer.picture = ksinger.getPicture();
       singer.nationality = ksinger.getNationality();
       singer.pinyin = ksinger.getPINYIN();
       singer.qt_pinyin = ksinger.getQT_PINYIN();
       singer.zs = ksinger.getZs();
       singer.qt_zs = ksinger.getQt_zs();
       singer.ordertimes = ksinger.getOrdertimes();
       singer.num = ksinger.getNum();
       singer.cloud = ksinger.getCloud();
       singer.visible = ksinger.getVisible();
        return singer;
    }
}
