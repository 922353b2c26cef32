/*
 * Request to replant, naming the tree by treeId on top of the common parameters.
 */
package tv.fun.orange.growth.requests.request;

public class ReqReplanting extends ReqGrowthBase {
    private String treeId;

    public String getTreeId() {
        return treeId;
    }

    public void setTreeId(String treeId) {
        this.treeId = treeId;
    }
}
