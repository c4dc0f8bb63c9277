/*
 * Holds the guide config, nested as my, then bottom and top, with getters only and no logic. Each
 * part carries a show flag with its content, and fields missing from the config stay null or
 * false.
 */
package com.belritra.dorimezon.entity;

import java.util.List;

/**
 * The guide config of the app's server: for the Me tab, the other apps (bottom) and a sale picture
 * in the title (top).
 */
public class GuideEntity {
    private MyBean my;

    public MyBean getMy() {
        return my;
    }

    public static class MyBean {
        private BottomBean bottom;
        private TopBean top;

        public BottomBean getBottom() {
            return bottom;
        }

        public TopBean getTop() {
            return top;
        }

        public static class BottomBean {
            /**
             * The bottom block's flag, stored next to its title and app list.
             */
            private boolean show;
            private String title;
            /**
             * One entry per other app, holding its url, icon and name.
             */
            private List<AppsBean> apps;

            public boolean isShow() {
                return show;
            }

            public String getTitle() {
                return title;
            }

            public List<AppsBean> getApps() {
                return apps;
            }

            public static class AppsBean {
                private String url;
                private String icon;
                private String name;

                public String getUrl() {
                    return url;
                }

                public String getIcon() {
                    return icon;
                }

                public String getName() {
                    return name;
                }
            }
        }

        public static class TopBean {
            /**
             * Paired with img and url; the flag is only stored here.
             */
            private boolean show;
            private String img;
            private String url;

            public boolean isShow() {
                return show;
            }

            public String getImg() {
                return img;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
