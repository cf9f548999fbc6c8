/*
 * Schedule reply: body holds BodyBean rows, each a title and a time String, with plain accessors.
 */
package entity;

import java.util.List;

/**
 * 直播频道的节目单
 */
public class ZhiBoJieMuEntity {
    /**
     * Null when the reply lacks body; Fragment02 checks for that before copying rows.
     */
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    public static class BodyBean {
        private String title;
        private String time;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
