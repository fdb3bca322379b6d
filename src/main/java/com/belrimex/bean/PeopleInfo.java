/*
 * Groups a person's record into one member list plus five lists of detail entries, and all five of
 * those lists share the inner OtherInfo shape. The lists are exposed through getters. edu, skill,
 * train, work and memo can also be replaced through setters, while member has only a getter. Every
 * list field starts as null, so a caller must handle a null result before iterating.
 */
package com.belrimex.bean;

import java.util.ArrayList;

public class PeopleInfo {

    /**
     * One detail entry type holds all of these text fields at once. Because it is a non-static
     * inner class, creating one with new needs an enclosing PeopleInfo instance. It has no setter
     * or constructor, so each field stays null unless it is filled by reflection.
     */
    public class OtherInfo{
        private String content;
        private String imgurl;
        public String getContent() {
            return content;
        }
        public String getImgurl() {
            return imgurl;
        }
        private String CompanyName;
        private String Address;
        private String WorkContent;
        public String getCompanyName() {
            return CompanyName;
        }
        public String getAddress() {
            return Address;
        }
        public String getWorkContent() {
            return WorkContent;
        }
        private String StartTime;
        private String EndTime;
        private String CreateTime;
        public String getStartTime() {
            return StartTime;
        }
        public String getEndTime() {
            return EndTime;
        }
        public String getCreateTime() {
            return CreateTime;
        }
        private String Id;
        private String MemberId;
        private String SchoolName;
        private String majorName;
        private String XueLi;
        private String Isdel;
        private String SkillName;
        private String ShuLianDu;
        private String CompanyType;
        private String IndustryCate;
        private String JobName;
        private String Certificate;
        private String TrainDw;

        public String getTrainDw() {
            return TrainDw;
        }

        public String getCertificate() {
            return Certificate;
        }

        public String getTrainMemo() {
            return TrainMemo;
        }

        private String TrainMemo;
        public String getId() {
            return Id;
        }
        public String getMemberId() {
            return MemberId;
        }
        public String getSchoolName() {
            return SchoolName;
        }
        public String getMajorName() {
            return majorName;
        }
        public String getXueLi() {
            return XueLi;
        }
        public String getIsdel() {
            return Isdel;
        }
        public String getSkillName() {
            return SkillName;
        }
        public String getShuLianDu() {
            return ShuLianDu;
        }
        public String getCompanyType() {
            return CompanyType;
        }
        public String getIndustryCate() {
            return IndustryCate;
        }
        public String getJobName() {
            return JobName;
        }
        public String getMemoname() {
            return memoname;
        }
        private String memoname;
    }

    /**
     * This is the only list without a setter, so it can be replaced only from inside PeopleInfo or
     * by reflection.
     */
    private ArrayList<MenberInfo> member;
    /**
     * The five lists below share OtherInfo as their element type, so adding or renaming a field
     * there changes the shape of every one of them.
     */
    private ArrayList<OtherInfo> edu;
    private ArrayList<OtherInfo> skill;
    private ArrayList<OtherInfo> train;
    private ArrayList<OtherInfo> work;
    private ArrayList<OtherInfo> memo;

    public ArrayList<MenberInfo> getMember() {
        return member;
    }

    public ArrayList<OtherInfo> getEdu() {
        return edu;
    }

    /**
     * Stores the given list reference as it is, so later changes a caller makes to that list show
     * through getEdu. The same holds for the other setters.
     */
    public void setEdu(ArrayList<OtherInfo> edu) {
        this.edu = edu;
    }

    public ArrayList<OtherInfo> getSkill() {
        return skill;
    }

    public void setSkill(ArrayList<OtherInfo> skill) {
        this.skill = skill;
    }

    public ArrayList<OtherInfo> getTrain() {
        return train;
    }

    public void setTrain(ArrayList<OtherInfo> train) {
        this.train = train;
    }

    public ArrayList<OtherInfo> getWork() {
        return work;
    }

    public void setWork(ArrayList<OtherInfo> work) {
        this.work = work;
    }

    public ArrayList<OtherInfo> getMemo() {
        return memo;
    }

    public void setMemo(ArrayList<OtherInfo> memo) {
        this.memo = memo;
    }
}
