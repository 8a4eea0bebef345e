package manager.download.app.rubycell.com.downloadmanager.faq2;

/**
 * One question and its answer. FAQListener fills it from a Firebase node, and SettingManager
 * stores lists of it as JSON with gson, so the field names are the stored keys.
 */
public class FAQ {
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
