/*
 * Describes song search criteria, sorting and paging as public fields, and carries them across
 * Parcel. Most numeric filters use -1 to mean no filter. rankData has one slot per rank source: 1
 * selects that source and -1 leaves it open, and setRank and resetRank switch between these
 * states. The constructors set showLimit before reset, because reset copies it into number as the
 * page size, 6 by default. clone and equals copy criteria and compare them, and checkQuery adjusts
 * sortType to fit which text fields are filled.
 */
package sc.ktv.external.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalrolio.vod.db.col.Col;
import com.zalrolio.vod.util.StringUtil;

public class SongQuery extends BaseQuery implements Parcelable {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_MUSIC = 1;
    public static final int MOVIE = 1;
    public static final int NEW_SONG = 1;
    /**
     * These constants are slot indexes into rankData, both here and in Song.buildSong.
     */
    public static final int BAIDU = 0;
    public static final int QQ = 1;
    public static final int KUGOU = 2;
    public static final int HD_SONG = 1;
    
    public static final int SORT_TYPE_SPELL = 1;
    public static final int SORT_TYPE_NUMBER = 2;
    public static final int SORT_TYPE_ZS = 3;
    /**
     * SORT_TYPE_ORDERTIME has the same value 1 as SORT_TYPE_SPELL, so a sortType of 1 cannot tell
     * the two apart.
     */
    public static final int SORT_TYPE_ORDERTIME = 1;

    
 

    public String spell;
    public String songBM;
    public String songName;
    public String singer;
    public String songType;
    public String lang;
    public int movie;
    public int cloud = -1;
    public int isHD = -1;
    public int danceType = -1;
    public int isScore = -1;
    public int isNewSong;
    public int[] rankData = null;
    public int sortType;
    public int zs;
    public String singerType;
    /**
     * This is the page size that reset copies into number. It is not written to the Parcel, so a
     * query rebuilt from a Parcel has showLimit 0.
     */
    public int showLimit = 0;
    public String stroke;
    public String reserved;
    /**
     * reset sets this to -1, and equals treats a negative value on the argument as matching any
     * flag. Like user, it is not written to the Parcel.
     */
    public int publicSongFlag;
    public String user;
    public int startIndex;
    public int number;

    public SongQuery() {
        showLimit = 6;
        reset();
    }
    
    public SongQuery(int showLimit) {
        this.showLimit  =  showLimit;
        reset();
    }

    public SongQuery(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Text filters become empty, except songType and lang, which become null. Numeric filters
     * become -1, except zs and movie at 0, and sortType becomes spell order. Paging restarts at
     * startIndex 0, with number equal to showLimit. An existing rankData is reused and set to -1;
     * otherwise one of Col.getRankSize() entries is allocated, or it stays null when that size is
     * 0 or less.
     */
    public void reset() {
        this.spell = "";
        this.zs =0;
        this.songBM = "";
        this.songName = "";
        this.singer = "";
        this.songType = null;
        this.lang = null;
        this.movie = 0;
        this.isNewSong = -1;
        this.sortType = SORT_TYPE_SPELL;//默认为拼音搜索
        this.cloud = -1;
        this.isScore = -1;
        this.isHD = -1;
        this.danceType = -1;
        this.singerType = "";
        if (rankData != null) {
            for (int i = 0; i < rankData.length; ++i) {
                rankData[i] = -1;
            }
        } else {
            if (Col.getRankSize() > 0) {
                rankData = new int[Col.getRankSize()];
                for (int i = 0; i < rankData.length; ++i) {
                    rankData[i] = -1;
                }
            }
        }
        this.stroke = "";
        this.reserved = "";
        this.publicSongFlag = -1;
        this.user = "";
        this.startIndex = 0;
        this.number  = this.showLimit;
    }

    /**
     * Copies every field, including showLimit, publicSongFlag and user. When this query has
     * rankData, the copy gets its own array of the same values, so setRank on one does not change
     * the other. When it has none, the copy keeps whatever array its own reset created.
     */
    public BaseQuery clone() {
        SongQuery clone = new SongQuery();
        clone.spell = this.spell;
        clone.zs = this.zs;
        clone.songBM = this.songBM;
        clone.songName = this.songName;
        clone.singer = this.singer;
        clone.songType = this.songType;
        clone.lang = this.lang;
        clone.movie = this.movie;
        clone.isNewSong = this.isNewSong;
        clone.sortType = this.sortType;
        
        clone.cloud = cloud;
        clone.isScore = this.isScore;
        clone.isHD = this.isHD;
        clone.danceType = this.danceType;
        clone.singerType = this.singerType;
        clone.showLimit = this.showLimit;
        if (rankData != null) {
            clone.rankData = new int[rankData.length];
            for (int i = 0; i < rankData.length; ++i) {
                clone.rankData[i] = rankData[i];
            }
        }
        clone.stroke = stroke;
        clone.reserved = reserved;
        clone.publicSongFlag = publicSongFlag;
        clone.user = user;
        clone.startIndex = startIndex;
        clone.number = number;
        return clone;
    }

    /**
     * Selects one rank source: slot rank becomes 1 and every other slot -1, so setRank(2) on three
     * slots gives {-1, -1, 1}. A rank outside the array leaves every slot at -1, and a null array
     * is left untouched.
     */
    public void setRank( int rank )
    {
        if (rankData != null) {
            for (int i = 0; i < rankData.length; ++i) {
                if( i == rank){
                    rankData[i] = 1;
                }
                else{
                    rankData[i] = -1;
                }
            }
        }
    }
    /**
     * Sets every slot to -1, the same values reset gives, so no rank source is selected.
     */
    public void resetRank()
    {
        if (rankData != null) {
            for (int i = 0; i < rankData.length; ++i) {
            
                rankData[i] = -1;
            }
        }
    }
        
    /**
     * rankData is listed last; a null or empty array prints as " rankData==null".
     */
    public String toString() {
        String tmp = " rankData=";
        if (rankData != null && rankData.length != 0) {
            for (int i = 0; i < rankData.length; ++i) {
                tmp += rankData[i] + " ";
            }
        } else {
            tmp += "=null";
        }

        return "query " + " spell=" + spell + " zs=" + zs + " songBM=" + songBM + " songName=" + songName + " singer=" + singer + " songType=" + songType + " lang="
                + lang + " movie=" + movie + "  startIndex=" + startIndex  + "  number=" + number + " isNewSong=" + isNewSong + "  sortType=" + sortType + "  isHD="
                + isHD + "  cloud="+ cloud + "  isScore=" + isScore + " danceType=" + danceType 
                +" stroke=" + stroke +
                " reserved="+reserved + "  singerType=" + singerType + "  publicSongFlag=" + publicSongFlag
                + "  user=" + user+tmp;
    }

    @Override
    public boolean equals(Object whereClause) {
        boolean isEqual = false;
        if (whereClause instanceof SongQuery) {
            SongQuery query = (SongQuery) whereClause;
            if( (query != null) ){    // 判断是否为新旧相同的查询条件   
                if(
                        StringUtil.compareString(this.spell, query.spell) 
                        && (query.zs == this.zs)  
                        && StringUtil.compareString(this.songBM, query.songBM)
                        && StringUtil.compareString(this.songName, query.songName) 
                        && StringUtil.compareString(this.singer, query.singer)  
                        && StringUtil.compareString(this.songType, query.songType)
                        && StringUtil.compareString(this.lang, query.lang)
                        && StringUtil.compareString(this.singerType, query.singerType)
                        && StringUtil.compareString(this.stroke, query.stroke)  
                        && StringUtil.compareString(this.reserved, query.reserved)
                        && (query.movie == this.movie)
                        && (query.isNewSong == this.isNewSong)  
                        && (query.cloud == this.cloud) && (query.isScore == this.isScore) && (query.isHD == this.isHD)  
                        && (query.sortType == this.sortType)  
                        ){
                   // Passes only when both arrays are null or both are present; if just one is
                   // null the queries are unequal.
                   if( ( this.rankData == null) && (query.rankData == null)||((this.rankData != null) && (query.rankData != null))   ){
                       boolean isHit= true;
                        if( (this.rankData != null) && (query.rankData != null))  {
                            if(query.rankData.length != this.rankData.length){
                                isHit = false;
                            }
                            else {
                                // Both arrays have the same length at this point, so indexing both
                                // by this.rankData.length stays in range.
                                for (int i = 0; i < rankData.length; ++i) {
                                    if( query.rankData[i] != this.rankData[i]){
                                        isHit = false;
                                        break;
                                    }
                                }                                
                            }
                        }
                        
                        if( isHit  ){
                            if( ( (query.publicSongFlag < 0) || (this.publicSongFlag == query.publicSongFlag) )
                                && StringUtil.compareString(this.user, query.user) && (this.danceType == query.danceType)){ 

                                isEqual = true;
                            }
                        }
                   }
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
        out.writeString(spell == null ?"":spell);
        out.writeInt(zs);
        out.writeString(songBM == null ? "" :songBM);
        out.writeString(songName == null ?"":songName);
        out.writeString(singer == null ? "" :singer);
        out.writeString(songType == null ? "" :songType);
        out.writeString(lang == null ? "" : lang);
        out.writeString(stroke == null ? "" : stroke);
        out.writeString(reserved == null ? "" :reserved);
        out.writeInt(movie);
        out.writeInt(sortType);
        out.writeInt(isNewSong);
        out.writeInt(cloud);
        out.writeInt(isScore);
        out.writeInt(isHD);
        out.writeInt(danceType);
        out.writeString(singerType == null ?"":singerType);
        if (rankData != null && rankData.length != 0) {
            out.writeInt(rankData.length);
            out.writeIntArray(rankData);
        } else {
            out.writeInt(0);
        }
        out.writeInt(startIndex);
    	out.writeInt(number);
    }

    public void readFromParcel(Parcel in) {
        spell = in.readString();
        zs = in.readInt();
        songBM = in.readString();
        songName = in.readString();
        singer = in.readString();
        songType = in.readString();
        lang = in.readString();
        stroke = in.readString();
        reserved =  in.readString();
        movie = in.readInt();
        sortType = in.readInt();
        isNewSong = in.readInt();
        cloud = in.readInt();
        isScore = in.readInt();
        isHD = in.readInt();
        danceType = in.readInt();
        singerType = in.readString();
        // A zero length means no array follows. An existing array is then set to -1 rather than
        // replaced, while a query built fresh from a Parcel leaves it null.
        int len = in.readInt();
        if (len > 0) {
            rankData = new int[len];
            in.readIntArray(rankData);
        } else {
            if (rankData != null) {
                for (int i = 0; i < rankData.length; ++i) {
                    rankData[i] = -1;
                }
            }
        }
        startIndex = in.readInt();
    	number = in.readInt();
    }

    public static final Parcelable.Creator<SongQuery> CREATOR = new Parcelable.Creator<SongQuery>() {
        public SongQuery createFromParcel(Parcel in) {
            return new SongQuery(in);
        }

        public SongQuery[] newArray(int size) {
            return new SongQuery[size];
        }
    };
    
    
    //排序修正
    public static void checkQuery(SongQuery query){
    	// A non-empty spell or songName forces SORT_TYPE_ZS. Otherwise only SORT_TYPE_NUMBER is
    	// kept, and any other value falls back to SORT_TYPE_SPELL: for example, sortType 3 with
    	// both fields empty becomes 1. A null query is ignored.
    	if(query!= null){
    		if(!TextUtils.isEmpty(query.spell)){
    			query.sortType  = SORT_TYPE_ZS;
    		}
    		else if(!TextUtils.isEmpty(query.songName)){
    			query.sortType  = SORT_TYPE_ZS;
    		}
    		else{
    			if(query.sortType  != SORT_TYPE_NUMBER){
                    query.sortType  =SORT_TYPE_SPELL;    				
    			}
    		}

    	}
    }
}
