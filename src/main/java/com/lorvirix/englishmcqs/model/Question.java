/*
 * Carries one question's text, its four option texts and the answer text as plain strings. Nothing
 * here checks that the answer matches an option or that any field is set, so each getter returns
 * null until its setter has run.
 */
package com.lorvirix.englishmcqs.model;

/**
 * One multiple choice question, as stored in a Firestore document. The answer holds the text of
 * the correct option.
 */
public class Question {

    private String question, optA, optB, optC, optD, answer;

    /**
     * Kept public and without arguments because toObject under stubs creates the object through
     * getConstructor() before calling the setters whose names match the JSON keys.
     */
    public Question() {
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOptA() {
        return optA;
    }

    public void setOptA(String optA) {
        this.optA = optA;
    }

    public String getOptB() {
        return optB;
    }

    public void setOptB(String optB) {
        this.optB = optB;
    }

    public String getOptC() {
        return optC;
    }

    public void setOptC(String optC) {
        this.optC = optC;
    }

    public String getOptD() {
        return optD;
    }

    public void setOptD(String optD) {
        this.optD = optD;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
