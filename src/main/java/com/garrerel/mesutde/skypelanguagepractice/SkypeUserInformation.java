/*
 * Holds one listed partner as MainActivity parses it: text fields as received from the server,
 * plus drawable resource ids for the country flag and gender icon that SkypeUserAdapter displays.
 * Values are set once in the constructor and only read afterwards.
 */
package com.garrerel.mesutde.skypelanguagepractice;

public class SkypeUserInformation {
    private String username;
    private int country;
    private String goal;
    private String level;
    private String practice_language;
    private String age;
    private int gender;
    private String native_language;



    /**
     * Arguments come in the order username, country, level, age, goal, practice language, native
     * language, gender, which differs from the field order. A null gender would throw when
     * unboxed.
     */
    public SkypeUserInformation(String username, int country, String level, String age, String goal, String practice_language, String native_language, Integer gender) {
        this.username = username;
        this.country = country;
        this.level = level;
        this.age = age;
        this.goal = goal;
        this.practice_language = practice_language;
        this.native_language = native_language;
        this.gender = gender;
    }
    public int getGender(){
        return this.gender;
    }

    public String getNative_language() {
        return native_language;
    }

    public String getUsername() {
        return this.username;
    }


    public int getCountry() {
        return this.country;
    }


    public String getLevel() {
        return this.level;
    }

    public String getAge() {
        return this.age;
    }

    public String getGoal() {
        return this.goal;
    }

    public String getPractice_language() {
        return this.practice_language;
    }


}
