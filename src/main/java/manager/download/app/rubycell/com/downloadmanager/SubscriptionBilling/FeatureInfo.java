package manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling;

/**
 * One pro feature in the feature lists: its index, its name and whether the user has it.
 */
public class FeatureInfo {
    private int id;
    private String featureName;
    private boolean unlocked;

    public void setId(int id) {
        this.id = id;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }
}
