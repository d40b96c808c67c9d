// Stand-in for a rewarded-video ad SDK; ads are not rebuilt, so this only hands out a shared instance.
package api.reward;

public class Reward_API_TT {
    private static final Reward_API_TT INSTANCE = new Reward_API_TT();

    public static Reward_API_TT getInstance() {
        return INSTANCE;
    }
}
