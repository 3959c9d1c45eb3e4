/*
 * Groups home-screen content: items, a football and a basketball match list, news, games and
 * big-data entries. BigData adds helpers that pick a display colour and split its "!"-joined
 * strings into parallel arrays.
 */
package com.taltadex.pojo;

import android.support.annotation.ColorInt;
import android.text.TextUtils;

import java.util.Date;
import java.util.List;

import org.javatuples.Pair;

public class HotHomeInfo extends V5Model {
    public List<ItemInfo> items;
    public Match football;
    public Match basketball;
    public List<News> news;
    public List<H5GameInfo> games;
    public List<BigData> bigdata;

    /**
     * Inner, non-static classes need an enclosing HotHomeInfo instance to be created directly.
     */
    public class News extends V5Model {
        public String nickname;
        public String avatar;
        public String betKind;
        public Float expReturnRate;
        public int free;
        public String infoUrl;

        public Match match_info;

        /**
         * Inside News, the name Match refers to this nested class, which shadows the outer
         * HotHomeInfo.Match.
         */
        public class Match extends V5Model {
            public Date matchTime;
            public String homeName;
            public String awayName;
            public String leagueName;
        }
    }

    public class Match extends V5Model {
        public int totalCount;
        public int liveCount;
        public List<GameInfo> results;

        /**
         * Reports success only when results holds at least one game, so an empty but valid
         * response counts as unsuccessful.
         */
        @Override
        public boolean isSuccess() {
            return results != null && !results.isEmpty();
        }
    }

    public class BigData extends V5Model {
        public String homeTeam;
        public String guestTeam;
        public String typeName;
        public String text;
        public String value; // values separated by "!"
        public String str; // labels separated by "!"
        public String infoUrl;
        public int matchId;

        /**
         * Returns one fixed ARGB colour for each of the two literal typeName labels and a third
         * for anything else, including null.
         */
        @ColorInt
        public int getTypeNameColor() {
            if ("极限".equals(typeName)) {
                return 0xFF8851F2;
            } else if ("大热".equals(typeName)) {
                return 0xFFFC2424;
            } else {
                return 0xFF446AD2;
            }
        }

        /**
         * Splits value on "!" and parses each part as a float, then fills labels from str up to
         * the same length. With value "1.5!2" and str "a!b!c" it returns [1.5, 2.0] with ["a",
         * "b"], and missing labels stay null. If value is non-empty, str must be non-null, and
         * every part must be numeric or Float.valueOf throws.
         */
        public Pair<float[], String[]> getValues() {
            if (!TextUtils.isEmpty(value)) {
                String[] valueArr = value.split("!");
                float[] v = new float[valueArr.length];
                String[] t = new String[valueArr.length];
                for (int i = 0; i < valueArr.length; i++) {
                    v[i] = Float.valueOf(valueArr[i]);
                }
                String[] strArr = str.split("!");
                for (int i = 0; i < strArr.length; i++) {
                    if (i < t.length) {
                        t[i] = strArr[i];
                    }
                }
                return new Pair<>(v, t);
            }
            // A null or empty value yields two empty arrays, never null.
            return new Pair<>(new float[]{}, new String[]{});
        }
    }
}
