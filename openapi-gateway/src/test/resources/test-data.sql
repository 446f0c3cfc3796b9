INSERT INTO openapi_developer_account (id, type, app_key, app_appSecret, business_id) VALUES ('d1', 'provider', 'pk1', 'ps1', 'b1'), ('d2', 'developer', 'dk1', 'ds1', 'b1');
INSERT INTO openapi_service_info (id, name, alias, is_public, business_id) VALUES ('s1', 'Service', 'svc', TRUE, 'b1'), ('s2', 'Open', 'open', TRUE, 'b1');
INSERT INTO openapi_api_info (id, name, alias, url, method, business_id) VALUES ('a1', 'Echo', 'api', 'http://127.0.0.1:1/', 'POST', 'b1');
INSERT INTO openapi_api_request_params (id, api_id, name, request_type, business_id) VALUES ('p1', 'a1', 'word', 'body', 'b1'), ('p2', 'a1', 'lang', 'query', 'b1'), ('p3', 'a1', 'x-token', 'header', 'b1');
INSERT INTO openapi_service_api_mapping (id, service_id, api_id, business_id) VALUES ('m1', 's1', 'a1', 'b1'), ('m2', 's2', 'a1', 'b1');
