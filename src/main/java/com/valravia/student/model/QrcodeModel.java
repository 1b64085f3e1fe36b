/*
 * Carries one scanned question as four parts, each a text string plus an array of picture URLs.
 * The getters and setters only read and replace the fields.
 */
package com.valravia.student.model;

/**
 * A scanned question (/vyanke/question): question, answer, analysis and notes, each as text and
 * picture URLs.
 */
public class QrcodeModel {
    private String question;
    /**
     * The four picture arrays start empty rather than null, so a caller can loop over
     * getQuestionpic and the others without a null check until a setter stores null.
     */
    private String[] questionpic = new String[0];
    private String answer;
    private String[] answerpic = new String[0];
    private String analyse;
    private String[] analysepic = new String[0];
    private String notes;
    private String[] notespic = new String[0];

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String[] getQuestionpic() {
        return questionpic;
    }

    /**
     * Stores the given array itself, not a copy, so later changes the caller makes to it show here
     * too; the other picture setters behave the same way.
     */
    public void setQuestionpic(String[] questionpic) {
        this.questionpic = questionpic;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String[] getAnswerpic() {
        return answerpic;
    }

    public void setAnswerpic(String[] answerpic) {
        this.answerpic = answerpic;
    }

    public String getAnalyse() {
        return analyse;
    }

    public void setAnalyse(String analyse) {
        this.analyse = analyse;
    }

    public String[] getAnalysepic() {
        return analysepic;
    }

    public void setAnalysepic(String[] analysepic) {
        this.analysepic = analysepic;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String[] getNotespic() {
        return notespic;
    }

    public void setNotespic(String[] notespic) {
        this.notespic = notespic;
    }
}
