package com.tapsdk.tapad.group;

/**
 * Stand-in for the ad SDK's rewarded video request.
 */
public class DirichletAdRequest {
    final int spaceId;
    final String userId;
    final String extra1;
    final String rewardName;
    final int rewardAmount;

    private DirichletAdRequest(Builder builder) {
        spaceId = builder.spaceId;
        userId = builder.userId;
        extra1 = builder.extra1;
        rewardName = builder.rewardName;
        rewardAmount = builder.rewardAmount;
    }

    public static class Builder {
        private int spaceId;
        private String userId;
        private String extra1;
        private String rewardName;
        private int rewardAmount;

        public Builder withSpaceId(int spaceId) {
            this.spaceId = spaceId;
            return this;
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder withExtra1(String extra1) {
            this.extra1 = extra1;
            return this;
        }

        public Builder withRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder withRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public DirichletAdRequest build() {
            return new DirichletAdRequest(this);
        }
    }
}
