-- 启动时执行：建表（已存在则跳过），并写入登录所需的管理员

CREATE TABLE IF NOT EXISTS sys_dept (
    dept_id     BIGINT PRIMARY KEY,
    pid         BIGINT,
    sub_count   INT DEFAULT 0,
    name        VARCHAR(255),
    dept_sort   INT,
    enabled     TINYINT(1),
    create_by   VARCHAR(255),
    update_by   VARCHAR(255),
    create_time DATETIME,
    update_time DATETIME,
    index_id    BIGINT,
    `order`     INT
);

CREATE TABLE IF NOT EXISTS sys_user (
    user_id      BIGINT PRIMARY KEY,
    dept_id      BIGINT,
    username     VARCHAR(255),
    nick_name    VARCHAR(255),
    phone        VARCHAR(255),
    email        VARCHAR(255),
    password     VARCHAR(255),
    is_admin     TINYINT(1) DEFAULT 0,
    enabled      BIGINT DEFAULT 1,
    create_by    VARCHAR(255),
    update_by    VARCHAR(255),
    create_time  DATETIME,
    update_time  DATETIME,
    data_sources INT DEFAULT 0,
    ding_ding_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS sys_role (
    role_id    BIGINT PRIMARY KEY AUTO_INCREMENT,
    name       VARCHAR(255),
    level      INT,
    data_scope VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS sys_users_roles (
    user_id BIGINT NOT NULL,
    role_id BIGINT NOT NULL,
    PRIMARY KEY (user_id, role_id)
);

CREATE TABLE IF NOT EXISTS sys_job (
    job_id      BIGINT PRIMARY KEY AUTO_INCREMENT,
    name        VARCHAR(255),
    enabled     TINYINT(1),
    job_sort    INT,
    create_by   VARCHAR(255),
    update_by   VARCHAR(255),
    create_time DATETIME,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS sys_users_jobs (
    user_id BIGINT NOT NULL,
    job_id  BIGINT NOT NULL,
    PRIMARY KEY (user_id, job_id)
);

CREATE TABLE IF NOT EXISTS tab_areaCode (
    id          BIGINT PRIMARY KEY AUTO_INCREMENT,
    code        VARCHAR(32),
    name        VARCHAR(255),
    parent_code VARCHAR(32),
    type        VARCHAR(32)
);

CREATE TABLE IF NOT EXISTS tab_dict (
    id    BIGINT PRIMARY KEY AUTO_INCREMENT,
    sign  VARCHAR(64),
    label VARCHAR(255),
    value VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS tab_assign_weight (
    id          BIGINT PRIMARY KEY AUTO_INCREMENT,
    userid      BIGINT,
    name        VARCHAR(255),
    infoClass   INT,
    value       INT,
    count       INT DEFAULT 0,
    sale_center INT
);

CREATE TABLE IF NOT EXISTS tab_customer (
    id                   BIGINT PRIMARY KEY AUTO_INCREMENT,
    classid              BIGINT,
    name                 VARCHAR(255),
    tel                  VARCHAR(64),
    qqnub                VARCHAR(64),
    weixin               VARCHAR(64),
    company              VARCHAR(255),
    remarks              TEXT,
    addtime              DATETIME,
    userid               BIGINT,
    infor_status         VARCHAR(32),
    allo_status          VARCHAR(32),
    saleid               BIGINT,
    prior_saleid         BIGINT DEFAULT 0,
    infor_source         BIGINT,
    cust_level           VARCHAR(64),
    cust_industry        VARCHAR(64),
    cust_type            VARCHAR(64),
    cust_addr            VARCHAR(255),
    cust_addrno          VARCHAR(64),
    deal_status          INT DEFAULT 0,
    updatetime           DATETIME,
    give_up              INT DEFAULT 0,
    give_up_result       VARCHAR(255),
    prior_give_up_result VARCHAR(255),
    update_by            BIGINT,
    e_commerce_id        VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS tab_cust_project (
    id                                 BIGINT PRIMARY KEY AUTO_INCREMENT,
    customerid                         BIGINT,
    project_name                       VARCHAR(255),
    project_remarks                    TEXT,
    deal_status                        INT DEFAULT 0,
    erp_order_no                       VARCHAR(255),
    current_transaction_amount         VARCHAR(255),
    addtime                            DATETIME,
    invoicing_information              VARCHAR(255),
    company_name                       VARCHAR(255),
    duty_paragraph                     VARCHAR(255),
    account_number_of_the_opening_bank VARCHAR(255),
    company_address                    VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS tab_information (
    id            BIGINT PRIMARY KEY AUTO_INCREMENT,
    classid       BIGINT,
    name          VARCHAR(255),
    tel           VARCHAR(64),
    qqnub         VARCHAR(64),
    weixin        VARCHAR(64),
    company       VARCHAR(255),
    remarks       TEXT,
    addtime       DATETIME,
    userid        BIGINT,
    saleid        BIGINT,
    infor_status  VARCHAR(32),
    allo_status   VARCHAR(32),
    infor_source  VARCHAR(32),
    customer_id   VARCHAR(64),
    e_commerce_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS tab_information_class (
    id      INT PRIMARY KEY AUTO_INCREMENT,
    pid     INT DEFAULT 0,
    name    VARCHAR(255),
    pushnew INT,
    addtime DATETIME
);

CREATE TABLE IF NOT EXISTS tab_order (
    id          BIGINT PRIMARY KEY AUTO_INCREMENT,
    userid      BIGINT,
    name        VARCHAR(255),
    sale_center BIGINT,
    addtime     DATETIME,
    be_assigned BIGINT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS tab_project_follow (
    id                         BIGINT PRIMARY KEY AUTO_INCREMENT,
    project_id                 BIGINT,
    follow_status              INT,
    follow_result              TEXT,
    follow_files               VARCHAR(255),
    remind_time                DATETIME,
    addtime                    DATETIME,
    sale_id                    BIGINT,
    file_name                  VARCHAR(255),
    reason_for_non_transaction VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS tab_technical_support (
    id                 BIGINT PRIMARY KEY AUTO_INCREMENT,
    project_id         BIGINT,
    seller_id          BIGINT,
    charge_person      BIGINT,
    description        TEXT,
    remarks            VARCHAR(255),
    add_time           DATETIME,
    file_original_name VARCHAR(255),
    file_name          VARCHAR(255),
    upload_file_time   DATETIME,
    is_examine         INT DEFAULT 0
);

-- 管理员：用户名 admin，密码 admin123，角色数据范围为全部
INSERT IGNORE INTO sys_role (role_id, name, level, data_scope) VALUES (1, '超级管理员', 1, '全部');
INSERT IGNORE INTO sys_user (user_id, username, nick_name, password, is_admin, enabled, create_by, update_by, create_time, update_time)
VALUES (1, 'admin', '管理员', '$2b$10$KshBYYCwmcNs6PFx6kB9FuiXMly5yMWy8oAfmRhu5Tfu.JKAoTKT6', 1, 1, 'admin', 'admin', NOW(), NOW());
INSERT IGNORE INTO sys_users_roles (user_id, role_id) VALUES (1, 1);
