/*
 * A fixed catalogue of song categories. getTypeItems builds a list of 20 entries, each pairing an
 * icon, a Chinese display name and a numeric type id string. getTypeImg maps one of those ids to
 * its larger image. Both methods cover the same 20 ids, so adding or changing a category means
 * editing both.
 */
package com.zalrolio.vod.util.ktv;

import com.zalrolio.vod.entity.TypeItem;
import com.sc.tv.vod.R;

import java.util.ArrayList;
import java.util.List;

public class KtvTypeUtils {

	/**
	 * Builds a new list on every call, so callers can change it freely; entries keep the order
	 * they are added here.
	 */
	public static List<TypeItem> getTypeItems(){
		List<TypeItem> typeItems = new ArrayList<TypeItem>();
		typeItems.add(new TypeItem(R.drawable.type_newsong,"新歌鲜唱","67"));
		typeItems.add(new TypeItem(R.drawable.type_reminiscence,"怀旧情怀","5"));
		typeItems.add(new TypeItem(R.drawable.type_revolution,"革命歌曲","3"));
		typeItems.add(new TypeItem(R.drawable.type_lovesongs,"情歌对唱","2"));
		typeItems.add(new TypeItem(R.drawable.type_netsong,"网络歌曲","9"));
		typeItems.add(new TypeItem(R.drawable.type_moviesong,"影视歌曲","60"));
		typeItems.add(new TypeItem(R.drawable.type_musicappreciation,"音乐欣赏","66"));
		typeItems.add(new TypeItem(R.drawable.type_campus,"校园歌曲","65"));
		typeItems.add(new TypeItem(R.drawable.type_folk,"民谣歌曲","7"));
		typeItems.add(new TypeItem(R.drawable.type_birthday,"生日歌曲","68"));
		typeItems.add(new TypeItem(R.drawable.type_child,"儿童歌曲","4"));
		typeItems.add(new TypeItem(R.drawable.type_disco,"的士高","76"));
		typeItems.add(new TypeItem(R.drawable.type_drama,"戏曲欣赏","39"));
		typeItems.add(new TypeItem(R.drawable.type_foreign,"外语歌曲","99"));
		typeItems.add(new TypeItem(R.drawable.type_grassland,"草原歌曲","8"));
		typeItems.add(new TypeItem(R.drawable.type_happy,"庆典歌曲","6"));
		typeItems.add(new TypeItem(R.drawable.type_hotdance,"热舞串烧","71"));
		typeItems.add(new TypeItem(R.drawable.type_maninn,"男人客栈","63"));
		typeItems.add(new TypeItem(R.drawable.type_womanmood,"女人心情","64"));
		typeItems.add(new TypeItem(R.drawable.type_praise,"赞颂祖国","61"));
		return typeItems;
	}
	
	/**
	 * Unknown ids fall back to the "67" image, so "100" returns type_newsong_img. type must not be
	 * null, because equals is called on it.
	 */
	public static int getTypeImg(String type) {
		int ret_resid=R.drawable.type_newsong_img;
		// Matching is exact string equality, so "067" or " 67" fall through to the default.
		if(type.equals("67")){
			 ret_resid=R.drawable.type_newsong_img;
		}else if(type.equals("5")){
			ret_resid=R.drawable.type_reminiscence_img;
		}else if(type.equals("3")){
			ret_resid=R.drawable.type_revolution_img;
		}else if(type.equals("2")){
			ret_resid=R.drawable.type_lovesongs_img;
		}else if(type.equals("9")){
			ret_resid=R.drawable.type_netsong_img;
		}else if(type.equals("60")){
			ret_resid=R.drawable.type_moviesong_img;
		}else if(type.equals("66")){
			ret_resid=R.drawable.type_musicappreciation_img;
		}else if(type.equals("65")){
			ret_resid=R.drawable.type_campus_img;
		}else if(type.equals("7")){
			ret_resid=R.drawable.type_folk_img;
		}else if(type.equals("68")){
			ret_resid=R.drawable.type_birthday_img;
		}else if(type.equals("4")){
			ret_resid=R.drawable.type_child_img;
		}else if(type.equals("76")){
			ret_resid=R.drawable.type_disco_img;
		}else if(type.equals("39")){
			ret_resid=R.drawable.type_drama_img;
		}else if(type.equals("99")){
			ret_resid=R.drawable.type_foreign_img;
		}else if(type.equals("8")){
			ret_resid=R.drawable.type_grassland_img;
		}else if(type.equals("6")){
			ret_resid=R.drawable.type_happy_img;
		}else if(type.equals("71")){
			ret_resid=R.drawable.type_hotdance_img;
		}else if(type.equals("63")){
			ret_resid=R.drawable.type_maninn_img;
		}else if(type.equals("64")){
			ret_resid=R.drawable.type_womanmood_img;
		}else if(type.equals("61")){
			ret_resid=R.drawable.type_praise_img;
		}
		return ret_resid;
	}
}
