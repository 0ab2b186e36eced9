/*
 * Holds one song record as public fields and passes it through Parcel. Records come from the
 * no-argument constructor through reset, from the full constructor, from a Ksong entity through
 * buildSong, or from a Parcel through CREATOR. rankData is an int array sized by Col.getRankSize()
 * and indexed by the rank constants in SongQuery. reset, writeToParcel and readFromParcel each
 * handle it as a length-prefixed array that may be absent. Strings are written with null replaced
 * by empty, so after a round trip null fields come back as empty strings.
 */
package sc.ktv.external.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrolio.vod.db.col.Col;
import com.zalrolio.vod.entity.Ksong;

public class Song implements Parcelable {
    public String fileName;
    public String songBM;
    public String songName;
    public int zs;
    public String path;
    public String singer;
    public String songType;
    public String lang;
    public String spell;
    public int volume;
    public int musicTrack;
    public int orderTimes;
    public int isNewSong;
    public int cloud;
	public int danceType;
	public int isMovie;
    public String serviceName;
    public String stroke;
    public String reserved;
    public boolean isScore;
    public boolean isHD;
    /**
     * Holds one slot per rank source: buildSong writes 1 when the song is in that rank and 0 when
     * it is not. It stays null if Col.getRankSize() is 0 or less when reset runs.
     */
    public int[] rankData = null;

    public Song() {
        reset();
    }

    /**
     * rankData is still null when readFromParcel runs here, so a zero rank length in the Parcel
     * leaves it null.
     */
    public Song(Parcel in) {
        readFromParcel(in);
    }

    public Song(String songBM, String songName, int zs,
            String singer, String songType, String lang, String path,
            String fileName, String spell, int volume,
            int musicTrack, int orderTimes, int isNewSong, int cloud,
            int danceType, int isMovie, String serviceName, String stroke, String reserved,
            boolean isScore, boolean isHD, int[] rankData) {
        this.songBM = songBM;
        this.songName = songName;
        this.zs = zs;
        this.singer = singer;
        this.songType = songType;
        this.lang = lang;
        this.path = path;
        this.fileName = fileName;
        this.spell = spell;
        this.volume = volume;
        this.musicTrack = musicTrack;
        this.orderTimes = orderTimes;
        this.isNewSong = isNewSong;
        this.cloud = cloud;
        this.danceType = danceType;
		this.isMovie = isMovie;
        this.serviceName = serviceName;
        this.stroke = stroke;
        this.reserved = reserved;
        this.isScore = isScore;
        this.isHD = isHD;
        this.rankData = rankData;
    }

    public String toString() {
        return "songBM=" + songBM + "  songName=" + songName + "  zs="
                + zs + "  singer=" + singer + "  songType==" + songType
                + "  lang=" + lang + "  path=" + path + "  fileName="
                + fileName + "  spell=" + spell + "  volume=" + volume
                + "  musicTrack=" + musicTrack + "  orderTimes=" + orderTimes
                + " isNewSong=" + isNewSong + "  cloud=" + cloud
                + "  danceType="
                + danceType 
                + "  isMovie="
                + isMovie 
                + " serviceName="
                + serviceName + "  isScore="
                + isScore + "  isHD=" + isHD + " stroke=" + stroke
                + " reserved=" + reserved;
    }

    /**
     * Sets every int field to -1, both booleans to false and every string to null. An existing
     * rankData is reused and zeroed; otherwise a new one of Col.getRankSize() entries is
     * allocated, and it stays null when that size is 0 or less.
     */
    public void reset() {
        songBM = null;
        songName = null;
        zs = -1;
        singer = null;
        songType = null;
        lang = null;
        path = null;
        fileName = null;
        spell = null;
        serviceName = null;
        volume = -1;
        musicTrack = -1;
        orderTimes = -1;
        isNewSong = -1;
        cloud = -1;
        danceType = -1;
		isMovie = -1;
        isScore = false;
        isHD = false;
        stroke = null;
        reserved = null;
        if (rankData != null) {
            for (int i = 0; i < rankData.length; ++i) {
                rankData[i] = 0;
            }
        } else {
            if (Col.getRankSize() > 0) {
                rankData = new int[Col.getRankSize()];
                for (int i = 0; i < rankData.length; ++i) {
                    rankData[i] = 0;
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each null string is written as an empty string, so a reader never gets null back for
        // these fields.
        dest.writeString(songBM == null ? "" : songBM);
        dest.writeString(songName == null ? "" : songName);
        dest.writeInt(zs);
        dest.writeString(singer == null ? "" : singer);
        dest.writeString(songType == null ? "" : songType);
        dest.writeString(lang == null ? "" : lang);
        dest.writeString(path == null ? "" : path);
        dest.writeString(fileName == null ? "" : fileName);
        dest.writeString(spell == null ? "" : spell);
        dest.writeString(serviceName == null ? "" : serviceName);
        dest.writeString(stroke == null ? "" : stroke);
        dest.writeString(reserved == null ? "" : reserved);
        dest.writeInt(volume);
        dest.writeInt(musicTrack);
        dest.writeInt(orderTimes);
        dest.writeInt(isNewSong);
        dest.writeInt(cloud);
        dest.writeInt(danceType);
		dest.writeInt(isMovie);
        // rankData is written as its length followed by the array. A null or empty array is
        // written as just 0, which tells readFromParcel to skip the array read.
        if (rankData != null && rankData.length != 0) {
            dest.writeInt(rankData.length);
            dest.writeIntArray(rankData);
        } else {
            dest.writeInt(0);
        }
        // isScore and isHD are written last, as a two-element boolean array in that order.
        dest.writeBooleanArray(new boolean[] { isScore, isHD });
    }

    public void readFromParcel(Parcel in) {
        songBM = in.readString();
        songName = in.readString();
        zs = in.readInt();
        singer = in.readString();
        songType = in.readString();
        lang = in.readString();
        path = in.readString();
        fileName = in.readString();
        spell = in.readString();
        serviceName = in.readString();
        stroke = in.readString();
        reserved = in.readString();
        volume = in.readInt();
        musicTrack = in.readInt();
        orderTimes = in.readInt();
        isNewSong = in.readInt();
        cloud = in.readInt();
        danceType = in.readInt();
		isMovie = in.readInt();
        // A positive length means an array follows. Otherwise nothing more was written for
        // rankData, and an existing array is only zeroed, keeping its old length.
        int len = in.readInt();
        if (len > 0) {
            rankData = new int[len];
            in.readIntArray(rankData);
        } else {
            if (rankData != null) {
                for (int i = 0; i < rankData.length; ++i) {
                    rankData[i] = 0;
                }
            }
        }
        // Parcel.readBooleanArray needs this array to have the same length as the one written,
        // which is two.
        boolean[] b = new boolean[2];
        in.readBooleanArray(b);
        isScore = b[0];
        isHD = b[1];
    }

    public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

	
	/**
	 * Starts from a reset Song and copies the Ksong getters onto it, narrowing numeric values with
	 * int casts. stroke and reserved are not copied, so they stay null. isScore is true only when
	 * getScore() returns exactly 1.
	 */
	public static Song buildSong(Ksong ksong){
		Song song = new Song();
             song.songBM = ksong.getSONGBM();
             song.songName = ksong.getSONGNAME();
             song.zs = (int) ksong.getZS();
             song.singer = ksong.getSINGER();
             song.songType = ksong.getSONGTYPE();
             song.lang = ksong.getLANG();
             song.path = ksong.getPATH();
             song.fileName = ksong.getFILENAME();
             song.spell =  ksong.getSPELL();
             song.serviceName =  ksong.getServiceName();
             song.volume = (int) ksong.getVOLUME();
             song.musicTrack = (int) ksong.getMUSICTRACK();
             song.orderTimes = (int) ksong.getORDERTIMES();;
             song.isNewSong = (int) ksong.getNEWSONG();
             song.cloud = ksong.getCLOUD();
             song.isScore = ksong.getScore() == 1;
             song.danceType = ksong.getDanceType();
			 song.isMovie = (int)ksong.getMOVIE();
             // Reallocates rankData when reset left it null or at a size other than the current
             // Col.getRankSize(). The three writes below index slots 0, 1 and 2, so that size must
             // be at least 3, or they throw ArrayIndexOutOfBoundsException.
             if( (song.rankData == null) || (song.rankData.length != Col.getRankSize())){
                 song.rankData = new int[Col.getRankSize()];
             }
             song.rankData[SongQuery.BAIDU] = ksong.getBaidu() ? 1 :0;
             song.rankData[SongQuery.QQ] = ksong.getQQ() ? 1 :0;
             song.rankData[SongQuery.KUGOU] = ksong.getKugou() ? 1 :0;
             song.isHD = ksong.isHD();
             
		return song;
	}




}
