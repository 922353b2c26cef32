/*
 * Response describing a resource: a file name, a resource URL and a list of pet names, all nested
 * under data.
 */
package tv.fun.orange.growth.requests.response;

import java.util.List;
import tv.fun.orange.common.requests.bean.ResBase;

public class ResDogResources extends ResBase {
    private DogResData data;

    public DogResData getData() {
        return data;
    }

    public void setData(DogResData data) {
        this.data = data;
    }


    public static class DogResData {
        private String fileName;
        private String resUrl;
        /**
         * petNames is null until set. The getter returns the stored list, so changes to it show in
         * this object.
         */
        private List<String> petNames;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getResUrl() {
            return resUrl;
        }

        public void setResUrl(String resUrl) {
            this.resUrl = resUrl;
        }

        public List<String> getPetNames() {
            return petNames;
        }

        public void setPetNames(List<String> petNames) {
            this.petNames = petNames;
        }
    }
}
