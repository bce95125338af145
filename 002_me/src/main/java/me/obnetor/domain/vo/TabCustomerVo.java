/*
 * A mutable value object that carries one customer record: contact details, owner and follow-up
 * references, status codes, address data, timestamps and project counters. Callers fill it through
 * setters and read it through getters, with no validation or derived values in between. equals,
 * hashCode and toString each cover all 26 fields, so two instances compare equal only when every
 * field matches. Because equality and hash depend on mutable fields, changing a field while the
 * object is a HashMap key or HashSet element leaves it filed under its old hash.
 */
package me.obnetor.domain.vo;

import java.sql.Timestamp;

/**
 * No constructor is declared, so each instance starts from the implicit no-argument constructor.
 * Every String, Long, Integer and Timestamp field starts as null and the two int fields start at 0
 * until a setter runs.
 */
public class TabCustomerVo {
    /**
     * The boxed Long is compared with Long.equals in equals, so two separate boxes holding the
     * same value count as equal. A null id equals only another null id.
     */
    private Long id;
    /**
     * 客户来源id
     */
    private Integer classidStr;
    private String name;
    /**
     * tel, qqnub and weixin are free strings with no format check. They are printed verbatim by
     * toString, so any log of this object shows them.
     */
    private String tel;
    private String qqnub;
    private String weixin;
    private String company;
    private String remarks;
    /**
     * Holds whatever Timestamp reference the setter received, not a copy. Mutating that Timestamp
     * elsewhere silently changes this record, including its equality and hash.
     */
    private Timestamp addtime;
    /**
     * 所有者
     */
    private String useridStr;
    private String inforStatus;
    private String alloStatus;
    /**
     * 最新跟进人
     */
    private String saleidStr;
    private String priorSaleidStr;
    private String inforSourceVo;
    private String custLevel;

    private String custIndustry;
    private String custType;
    private String custAddr;
    private String custAddrno;
    /**
     * 成交状态
     */
    private Integer dealStatus;
    /**
     * Takes part in equality like every other field, so two snapshots of the same id that differ
     * only in updatetime are not equal.
     */
    private Timestamp updatetime;
    /**
     * 所有项目总的数量
     */
    private Integer NumberOfAllProject;
    /**
     * Primitive int, so it is never null and reads 0 when unset. A record cannot show "not set"
     * apart from an explicit 0.
     */
    private int giveUp;
    /**
     * 放弃原因
     */
    private String giveUpResult;

    /**
     * 已完成的项目数量
     */
    private int itemCompletedQuantity;


    /**
     * Each getter returns its field exactly as stored, with no default substituted for null. The
     * Timestamp getters hand back the same mutable instance held in the field.
     */
    public Long getId() {
        return this.id;
    }

    public Integer getClassidStr() {
        return this.classidStr;
    }

    public String getName() {
        return this.name;
    }

    public String getTel() {
        return this.tel;
    }

    public String getQqnub() {
        return this.qqnub;
    }

    public String getWeixin() {
        return this.weixin;
    }

    public String getCompany() {
        return this.company;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public Timestamp getAddtime() {
        return this.addtime;
    }

    public String getUseridStr() {
        return this.useridStr;
    }

    public String getInforStatus() {
        return this.inforStatus;
    }

    public String getAlloStatus() {
        return this.alloStatus;
    }

    public String getSaleidStr() {
        return this.saleidStr;
    }

    public String getPriorSaleidStr() {
        return this.priorSaleidStr;
    }

    public String getInforSourceVo() {
        return this.inforSourceVo;
    }

    public String getCustLevel() {
        return this.custLevel;
    }

    public String getCustIndustry() {
        return this.custIndustry;
    }

    public String getCustType() {
        return this.custType;
    }

    public String getCustAddr() {
        return this.custAddr;
    }

    public String getCustAddrno() {
        return this.custAddrno;
    }

    public Integer getDealStatus() {
        return this.dealStatus;
    }

    public Timestamp getUpdatetime() {
        return this.updatetime;
    }

    public Integer getNumberOfAllProject() {
        return this.NumberOfAllProject;
    }

    public int getGiveUp() {
        return this.giveUp;
    }

    public String getGiveUpResult() {
        return this.giveUpResult;
    }

    public int getItemCompletedQuantity() {
        return this.itemCompletedQuantity;
    }

    /**
     * Each setter assigns one field and nothing else. It accepts null for every non-primitive
     * field and applies no range or format check.
     */
    public void setId(final Long id) {
        this.id = id;
    }

    public void setClassidStr(final Integer classidStr) {
        this.classidStr = classidStr;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setTel(final String tel) {
        this.tel = tel;
    }

    public void setQqnub(final String qqnub) {
        this.qqnub = qqnub;
    }

    public void setWeixin(final String weixin) {
        this.weixin = weixin;
    }

    public void setCompany(final String company) {
        this.company = company;
    }

    public void setRemarks(final String remarks) {
        this.remarks = remarks;
    }

    /**
     * Stores the caller's Timestamp reference itself. The caller and this object then share one
     * mutable value.
     */
    public void setAddtime(final Timestamp addtime) {
        this.addtime = addtime;
    }

    public void setUseridStr(final String useridStr) {
        this.useridStr = useridStr;
    }

    public void setInforStatus(final String inforStatus) {
        this.inforStatus = inforStatus;
    }

    public void setAlloStatus(final String alloStatus) {
        this.alloStatus = alloStatus;
    }

    public void setSaleidStr(final String saleidStr) {
        this.saleidStr = saleidStr;
    }

    public void setPriorSaleidStr(final String priorSaleidStr) {
        this.priorSaleidStr = priorSaleidStr;
    }

    public void setInforSourceVo(final String inforSourceVo) {
        this.inforSourceVo = inforSourceVo;
    }

    public void setCustLevel(final String custLevel) {
        this.custLevel = custLevel;
    }

    public void setCustIndustry(final String custIndustry) {
        this.custIndustry = custIndustry;
    }

    public void setCustType(final String custType) {
        this.custType = custType;
    }

    public void setCustAddr(final String custAddr) {
        this.custAddr = custAddr;
    }

    public void setCustAddrno(final String custAddrno) {
        this.custAddrno = custAddrno;
    }

    public void setDealStatus(final Integer dealStatus) {
        this.dealStatus = dealStatus;
    }

    public void setUpdatetime(final Timestamp updatetime) {
        this.updatetime = updatetime;
    }

    public void setNumberOfAllProject(final Integer NumberOfAllProject) {
        this.NumberOfAllProject = NumberOfAllProject;
    }

    public void setGiveUp(final int giveUp) {
        this.giveUp = giveUp;
    }

    public void setGiveUpResult(final String giveUpResult) {
        this.giveUpResult = giveUpResult;
    }

    public void setItemCompletedQuantity(final int itemCompletedQuantity) {
        this.itemCompletedQuantity = itemCompletedQuantity;
    }

    /**
     * Compares field by field and returns false at the first mismatch. The two int fields come
     * first, then the boxed numbers, then the strings and timestamps in a fixed order.
     */
    @Override
    public boolean equals(final Object o) {
        // Same reference needs no field checks. This also makes x.equals(x) true even if a field's
        // own equals were not reflexive.
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here without a separate null
        // check.
        if (!(o instanceof TabCustomerVo)) {
            return false;
        }
        final TabCustomerVo other = (TabCustomerVo) o;
        // Asks the other object whether it accepts this one. If a subclass overrides canEqual to
        // require its own type, both base.equals(sub) and sub.equals(base) return false, keeping
        // equality symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        // Primitive ints are compared with != directly. These cheap checks run before any boxed or
        // String comparison.
        if (this.getGiveUp() != other.getGiveUp()) {
            return false;
        }
        if (this.getItemCompletedQuantity() != other.getItemCompletedQuantity()) {
            return false;
        }
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // Each labelled block is a null-safe comparison. break leaves the block when both values
        // are null or equals matches, and falling through to return false means exactly one side
        // is null or the values differ. For example, null versus 5 reaches return false, while 5
        // versus 5 breaks out.
        idCheck:
        {
            if (this$id == null) {
                if (other$id == null) {
                    break idCheck;
                }
            } else if (this$id.equals(other$id)) {
                break idCheck;
            }
            return false;
        }
        final Object this$classidStr = this.getClassidStr();
        final Object other$classidStr = other.getClassidStr();
        classidStrCheck:
        {
            if (this$classidStr == null) {
                if (other$classidStr == null) {
                    break classidStrCheck;
                }
            } else if (this$classidStr.equals(other$classidStr)) {
                break classidStrCheck;
            }
            return false;
        }
        final Object this$dealStatus = this.getDealStatus();
        final Object other$dealStatus = other.getDealStatus();
        dealStatusCheck:
        {
            if (this$dealStatus == null) {
                if (other$dealStatus == null) {
                    break dealStatusCheck;
                }
            } else if (this$dealStatus.equals(other$dealStatus)) {
                break dealStatusCheck;
            }
            return false;
        }
        final Object this$NumberOfAllProject = this.getNumberOfAllProject();
        final Object other$NumberOfAllProject = other.getNumberOfAllProject();
        numberOfAllProjectCheck:
        {
            if (this$NumberOfAllProject == null) {
                if (other$NumberOfAllProject == null) {
                    break numberOfAllProjectCheck;
                }
            } else if (this$NumberOfAllProject.equals(other$NumberOfAllProject)) {
                break numberOfAllProjectCheck;
            }
            return false;
        }
        // String.equals is exact and case-sensitive, so "Alice" and "alice" or a trailing space
        // make two records unequal.
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        nameCheck:
        {
            if (this$name == null) {
                if (other$name == null) {
                    break nameCheck;
                }
            } else if (this$name.equals(other$name)) {
                break nameCheck;
            }
            return false;
        }
        final Object this$tel = this.getTel();
        final Object other$tel = other.getTel();
        telCheck:
        {
            if (this$tel == null) {
                if (other$tel == null) {
                    break telCheck;
                }
            } else if (this$tel.equals(other$tel)) {
                break telCheck;
            }
            return false;
        }
        final Object this$qqnub = this.getQqnub();
        final Object other$qqnub = other.getQqnub();
        qqnubCheck:
        {
            if (this$qqnub == null) {
                if (other$qqnub == null) {
                    break qqnubCheck;
                }
            } else if (this$qqnub.equals(other$qqnub)) {
                break qqnubCheck;
            }
            return false;
        }
        final Object this$weixin = this.getWeixin();
        final Object other$weixin = other.getWeixin();
        weixinCheck:
        {
            if (this$weixin == null) {
                if (other$weixin == null) {
                    break weixinCheck;
                }
            } else if (this$weixin.equals(other$weixin)) {
                break weixinCheck;
            }
            return false;
        }
        final Object this$company = this.getCompany();
        final Object other$company = other.getCompany();
        companyCheck:
        {
            if (this$company == null) {
                if (other$company == null) {
                    break companyCheck;
                }
            } else if (this$company.equals(other$company)) {
                break companyCheck;
            }
            return false;
        }
        final Object this$remarks = this.getRemarks();
        final Object other$remarks = other.getRemarks();
        remarksCheck:
        {
            if (this$remarks == null) {
                if (other$remarks == null) {
                    break remarksCheck;
                }
            } else if (this$remarks.equals(other$remarks)) {
                break remarksCheck;
            }
            return false;
        }
        // Timestamp.equals compares down to nanoseconds. Two add times that agree to the
        // millisecond but differ in nanos are unequal.
        final Object this$addtime = this.getAddtime();
        final Object other$addtime = other.getAddtime();
        addtimeCheck:
        {
            if (this$addtime == null) {
                if (other$addtime == null) {
                    break addtimeCheck;
                }
            } else if (this$addtime.equals(other$addtime)) {
                break addtimeCheck;
            }
            return false;
        }
        final Object this$useridStr = this.getUseridStr();
        final Object other$useridStr = other.getUseridStr();
        useridStrCheck:
        {
            if (this$useridStr == null) {
                if (other$useridStr == null) {
                    break useridStrCheck;
                }
            } else if (this$useridStr.equals(other$useridStr)) {
                break useridStrCheck;
            }
            return false;
        }
        final Object this$inforStatus = this.getInforStatus();
        final Object other$inforStatus = other.getInforStatus();
        inforStatusCheck:
        {
            if (this$inforStatus == null) {
                if (other$inforStatus == null) {
                    break inforStatusCheck;
                }
            } else if (this$inforStatus.equals(other$inforStatus)) {
                break inforStatusCheck;
            }
            return false;
        }
        final Object this$alloStatus = this.getAlloStatus();
        final Object other$alloStatus = other.getAlloStatus();
        alloStatusCheck:
        {
            if (this$alloStatus == null) {
                if (other$alloStatus == null) {
                    break alloStatusCheck;
                }
            } else if (this$alloStatus.equals(other$alloStatus)) {
                break alloStatusCheck;
            }
            return false;
        }
        final Object this$saleidStr = this.getSaleidStr();
        final Object other$saleidStr = other.getSaleidStr();
        saleidStrCheck:
        {
            if (this$saleidStr == null) {
                if (other$saleidStr == null) {
                    break saleidStrCheck;
                }
            } else if (this$saleidStr.equals(other$saleidStr)) {
                break saleidStrCheck;
            }
            return false;
        }
        final Object this$priorSaleidStr = this.getPriorSaleidStr();
        final Object other$priorSaleidStr = other.getPriorSaleidStr();
        priorSaleidStrCheck:
        {
            if (this$priorSaleidStr == null) {
                if (other$priorSaleidStr == null) {
                    break priorSaleidStrCheck;
                }
            } else if (this$priorSaleidStr.equals(other$priorSaleidStr)) {
                break priorSaleidStrCheck;
            }
            return false;
        }
        final Object this$inforSourceVo = this.getInforSourceVo();
        final Object other$inforSourceVo = other.getInforSourceVo();
        inforSourceVoCheck:
        {
            if (this$inforSourceVo == null) {
                if (other$inforSourceVo == null) {
                    break inforSourceVoCheck;
                }
            } else if (this$inforSourceVo.equals(other$inforSourceVo)) {
                break inforSourceVoCheck;
            }
            return false;
        }
        final Object this$custLevel = this.getCustLevel();
        final Object other$custLevel = other.getCustLevel();
        custLevelCheck:
        {
            if (this$custLevel == null) {
                if (other$custLevel == null) {
                    break custLevelCheck;
                }
            } else if (this$custLevel.equals(other$custLevel)) {
                break custLevelCheck;
            }
            return false;
        }
        final Object this$custIndustry = this.getCustIndustry();
        final Object other$custIndustry = other.getCustIndustry();
        custIndustryCheck:
        {
            if (this$custIndustry == null) {
                if (other$custIndustry == null) {
                    break custIndustryCheck;
                }
            } else if (this$custIndustry.equals(other$custIndustry)) {
                break custIndustryCheck;
            }
            return false;
        }
        final Object this$custType = this.getCustType();
        final Object other$custType = other.getCustType();
        custTypeCheck:
        {
            if (this$custType == null) {
                if (other$custType == null) {
                    break custTypeCheck;
                }
            } else if (this$custType.equals(other$custType)) {
                break custTypeCheck;
            }
            return false;
        }
        final Object this$custAddr = this.getCustAddr();
        final Object other$custAddr = other.getCustAddr();
        custAddrCheck:
        {
            if (this$custAddr == null) {
                if (other$custAddr == null) {
                    break custAddrCheck;
                }
            } else if (this$custAddr.equals(other$custAddr)) {
                break custAddrCheck;
            }
            return false;
        }
        final Object this$custAddrno = this.getCustAddrno();
        final Object other$custAddrno = other.getCustAddrno();
        custAddrnoCheck:
        {
            if (this$custAddrno == null) {
                if (other$custAddrno == null) {
                    break custAddrnoCheck;
                }
            } else if (this$custAddrno.equals(other$custAddrno)) {
                break custAddrnoCheck;
            }
            return false;
        }
        final Object this$updatetime = this.getUpdatetime();
        final Object other$updatetime = other.getUpdatetime();
        updatetimeCheck:
        {
            if (this$updatetime == null) {
                if (other$updatetime == null) {
                    break updatetimeCheck;
                }
            } else if (this$updatetime.equals(other$updatetime)) {
                break updatetimeCheck;
            }
            return false;
        }
        final Object this$giveUpResult = this.getGiveUpResult();
        final Object other$giveUpResult = other.getGiveUpResult();
        giveUpResultCheck:
        {
            if (this$giveUpResult == null) {
                if (other$giveUpResult == null) {
                    break giveUpResultCheck;
                }
            } else if (this$giveUpResult.equals(other$giveUpResult)) {
                break giveUpResultCheck;
            }
            return false;
        }
        // Reached only when both ints and all 24 object fields have passed their checks.
        return true;
    }

    /**
     * Hook used by equals on the other operand. Any override must stay consistent with equals, or
     * equality stops being symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof TabCustomerVo;
    }

    /**
     * Folds the same 26 fields that equals compares, so equal objects always get equal hashes. A
     * field added to equals must be added here too, or equal objects could hash differently.
     */
    @Override
    public int hashCode() {
        // Each step multiplies the running result by 59 and adds the next field's hash. Field
        // order therefore changes the value, though not its consistency with equals.
        final int PRIME = 59;
        int result = 1;
        // Traced: with giveUp 0 the result becomes 1*59+0 = 59. With itemCompletedQuantity 0 it
        // becomes 59*59+0 = 3481. With giveUp 1 instead, the first step gives 60.
        result = result * PRIME + this.getGiveUp();
        result = result * PRIME + this.getItemCompletedQuantity();
        final Object $id = this.getId();
        // A null field contributes the constant 43 instead of calling hashCode, so unset fields
        // never throw. Continuing the trace with a null id: 3481*59+43 = 205422.
        result = result * PRIME + (($id == null) ? 43 : $id.hashCode());
        final Object $classidStr = this.getClassidStr();
        result = result * PRIME + (($classidStr == null) ? 43 : $classidStr.hashCode());
        final Object $dealStatus = this.getDealStatus();
        result = result * PRIME + (($dealStatus == null) ? 43 : $dealStatus.hashCode());
        final Object $NumberOfAllProject = this.getNumberOfAllProject();
        result = result * PRIME + (($NumberOfAllProject == null) ? 43 : $NumberOfAllProject.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + (($name == null) ? 43 : $name.hashCode());
        final Object $tel = this.getTel();
        result = result * PRIME + (($tel == null) ? 43 : $tel.hashCode());
        final Object $qqnub = this.getQqnub();
        result = result * PRIME + (($qqnub == null) ? 43 : $qqnub.hashCode());
        final Object $weixin = this.getWeixin();
        result = result * PRIME + (($weixin == null) ? 43 : $weixin.hashCode());
        final Object $company = this.getCompany();
        result = result * PRIME + (($company == null) ? 43 : $company.hashCode());
        final Object $remarks = this.getRemarks();
        result = result * PRIME + (($remarks == null) ? 43 : $remarks.hashCode());
        final Object $addtime = this.getAddtime();
        // Timestamp's hashCode leaves out sub-millisecond nanos. Times that equals separates may
        // share a hash, which keeps the hash consistent with equality.
        result = result * PRIME + (($addtime == null) ? 43 : $addtime.hashCode());
        final Object $useridStr = this.getUseridStr();
        result = result * PRIME + (($useridStr == null) ? 43 : $useridStr.hashCode());
        final Object $inforStatus = this.getInforStatus();
        result = result * PRIME + (($inforStatus == null) ? 43 : $inforStatus.hashCode());
        final Object $alloStatus = this.getAlloStatus();
        result = result * PRIME + (($alloStatus == null) ? 43 : $alloStatus.hashCode());
        final Object $saleidStr = this.getSaleidStr();
        result = result * PRIME + (($saleidStr == null) ? 43 : $saleidStr.hashCode());
        final Object $priorSaleidStr = this.getPriorSaleidStr();
        result = result * PRIME + (($priorSaleidStr == null) ? 43 : $priorSaleidStr.hashCode());
        final Object $inforSourceVo = this.getInforSourceVo();
        result = result * PRIME + (($inforSourceVo == null) ? 43 : $inforSourceVo.hashCode());
        final Object $custLevel = this.getCustLevel();
        result = result * PRIME + (($custLevel == null) ? 43 : $custLevel.hashCode());
        final Object $custIndustry = this.getCustIndustry();
        result = result * PRIME + (($custIndustry == null) ? 43 : $custIndustry.hashCode());
        final Object $custType = this.getCustType();
        result = result * PRIME + (($custType == null) ? 43 : $custType.hashCode());
        final Object $custAddr = this.getCustAddr();
        result = result * PRIME + (($custAddr == null) ? 43 : $custAddr.hashCode());
        final Object $custAddrno = this.getCustAddrno();
        result = result * PRIME + (($custAddrno == null) ? 43 : $custAddrno.hashCode());
        final Object $updatetime = this.getUpdatetime();
        result = result * PRIME + (($updatetime == null) ? 43 : $updatetime.hashCode());
        final Object $giveUpResult = this.getGiveUpResult();
        result = result * PRIME + (($giveUpResult == null) ? 43 : $giveUpResult.hashCode());
        // Repeated multiplication overflows int and wraps silently after a few fields. Any int,
        // including negative ones, is a valid result.
        return result;
    }

    /**
     * Builds a one-line dump of all 26 fields in declaration order, labelled by field name. It is
     * only for display and is not parsed back anywhere here.
     */
    @Override
    public String toString() {
        // Null fields appear as the text null, and Timestamps use their own toString format with
        // fractional seconds. Contact strings and remarks are included in full.
        return "TabCustomerVo(id=" + this.getId() + ", classidStr=" + this.getClassidStr() + ", name=" + this.getName() + ", tel=" + this.getTel() + ", qqnub=" + this.getQqnub() + ", weixin=" + this.getWeixin() + ", company=" + this.getCompany() + ", remarks=" + this.getRemarks() + ", addtime=" + this.getAddtime() + ", useridStr=" + this.getUseridStr() + ", inforStatus=" + this.getInforStatus() + ", alloStatus=" + this.getAlloStatus() + ", saleidStr=" + this.getSaleidStr() + ", priorSaleidStr=" + this.getPriorSaleidStr() + ", inforSourceVo=" + this.getInforSourceVo() + ", custLevel=" + this.getCustLevel() + ", custIndustry=" + this.getCustIndustry() + ", custType=" + this.getCustType() + ", custAddr=" + this.getCustAddr() + ", custAddrno=" + this.getCustAddrno() + ", dealStatus=" + this.getDealStatus() + ", updatetime=" + this.getUpdatetime() + ", NumberOfAllProject=" + this.getNumberOfAllProject() + ", giveUp=" + this.getGiveUp() + ", giveUpResult=" + this.getGiveUpResult() + ", itemCompletedQuantity=" + this.getItemCompletedQuantity() + ")";
    }
}
