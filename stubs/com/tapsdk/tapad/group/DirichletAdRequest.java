package com.tapsdk.tapad.group;

/**
 * Stand-in for the ad SDK's rewarded video request. Only the space id and the reward matter to the
 * stand-in.
 */
public class DirichletAdRequest {
    int spaceId;
    String rewardName;
    int rewardAmount;

    public static class Builder {
        private final DirichletAdRequest request = new DirichletAdRequest();

        public Builder withSpaceId(int spaceId) {
            request.spaceId = spaceId;
            return this;
        }

        public Builder withUserId(String userId) {
            return this;
        }

        public Builder withExtra1(String extra1) {
            return this;
        }

        public Builder withRewardName(String rewardName) {
            request.rewardName = rewardName;
            return this;
        }

        public Builder withRewardAmount(int rewardAmount) {
            request.rewardAmount = rewardAmount;
            return this;
        }

        public DirichletAdRequest build() {
            return request;
        }
    }
}
