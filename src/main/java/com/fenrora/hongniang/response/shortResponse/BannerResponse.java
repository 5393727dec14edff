/*
 * Bundles four banner lists, all of the nested BannerList type, with four url/page string pairs
 * and a set of toast settings. Every field is read-only and nothing here assigns one, so values
 * come only from whatever fills the object. An unset list reads as null, not as an empty list.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.List;

public class BannerResponse {
    private int error;
    private List<BannerList> bannerList;
    private List<BannerList> walletBannerList;
    /**
     * Spelled wallteGames in both the field and its getter, so callers must use that spelling to
     * reach this list.
     */
    private List<BannerList> wallteGames;
    private List<BannerList> mineBannerList;
    /**
     * Each url/page pair is stored as two independent strings; neither is derived from the other,
     * and this class does not choose between them.
     */
    private String collegeUrl;
    private String collegePage;
    private String realNameUrl;
    private String realNamePage;
    private String examListUrl;
    private String examListPage;
    private String contractUrl;
    private String contractPage;
    /**
     * The toast image, type, target and force flag are stored separately; toastForce reads false
     * until set.
     */
    private String toastImg;
    private String toastType;
    private String toastUrl;
    private boolean toastForce;

    public int getError() {
        return error;
    }

    public List<BannerList> getBannerList() {
        return bannerList;
    }

    public List<BannerList> getWalletBannerList() {
        return walletBannerList;
    }

    public List<BannerList> getWallteGames() {
        return wallteGames;
    }

    public List<BannerList> getMineBannerList() {
        return mineBannerList;
    }

    public String getCollegeUrl() {
        return collegeUrl;
    }

    public String getCollegePage() {
        return collegePage;
    }

    public String getRealNameUrl() {
        return realNameUrl;
    }

    public String getRealNamePage() {
        return realNamePage;
    }

    public String getExamListUrl() {
        return examListUrl;
    }

    public String getExamListPage() {
        return examListPage;
    }

    public String getContractUrl() {
        return contractUrl;
    }

    public String getContractPage() {
        return contractPage;
    }

    public String getToastImg() {
        return toastImg;
    }

    public String getToastType() {
        return toastType;
    }

    public String getToastUrl() {
        return toastUrl;
    }

    public boolean isToastForce() {
        return toastForce;
    }

    /**
     * Shared item type for all four lists: an int id and type, plus image, link, title and content
     * strings.
     */
    public static class BannerList {
        private int id;
        private String img;
        private int type;
        private String url;
        private String title;
        private String content;

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
